// Stand-in for the Adjust SDK: an attribution and tracking service, not rebuilt here. Tracking
// logs what it would send. The attribution is the service's answer: there is none until a test
// hands one in with receiveAttribution, which also reaches the config's listener.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Adjust {

    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static String adid;

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.i(TAG, "onCreate token=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
        config = adjustConfig;
        attribution = null;
        // The adid is set at once here, while the Adjust SDK's getAdid returns null until its
        // backend has answered.
        adid = UUID.randomUUID().toString();
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }

    public static String getAdid() {
        return adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /**
     * The service's answer, handed in by a test; the config's listener hears it on the main looper.
     */
    public static void receiveAttribution(AdjustAttribution answer) {
        attribution = answer;
        OnAttributionChangedListener listener = config == null ? null : config.listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(answer));
        }
    }
}
