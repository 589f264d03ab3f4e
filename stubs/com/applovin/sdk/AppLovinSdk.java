// Stand-in for the AppLovin MAX SDK entry point: an ad service, not rebuilt here. Initialization
// answers on the main looper with a configuration; the settings only log.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;
    private final UserSegment userSegment = new UserSegment();
    private final Settings settings = new Settings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new Configuration()));
    }

    public void setMediationProvider(String provider) {
        Log.i(TAG, "setMediationProvider " + provider);
    }

    public UserSegment getUserSegment() {
        return userSegment;
    }

    public Settings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
        // Only logs; MAX opens its mediation debugger screen here.
        Log.i(TAG, "showMediationDebugger");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static class Configuration {
    }

    public static class UserSegment {
        public void setName(String name) {
            Log.i(TAG, "user segment " + name);
        }
    }

    public static class Settings {
        public void setCreativeDebuggerEnabled(boolean enabled) {
            Log.i(TAG, "creative debugger " + enabled);
        }
    }
}
