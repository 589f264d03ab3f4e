// Stand-in for the Ads API SDK (com.iap.ads): an ad service, not rebuilt here. It answers on the
// main looper, as the real SDK does, with ads that load and show at once.
package com.iap.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iap.ads.api.InterstitialApi;
import com.iap.ads.api.RewardedVideoApi;

public class Ads {

    public static final String TAG = "Ads";
    /**
     * Test switch: when true, every load answers with a failure. Nothing in main code sets it.
     */
    public static boolean failLoads = false;
    private static boolean ready = false;

    public static void initialize(Application application, Runnable onSuccess, Runnable onFail) {
        Log.i(TAG, "initialize " + application.getPackageName());
        // A new start is not ready until the answer arrives.
        ready = false;
        post(() -> {
            ready = true;
            onSuccess.run();
        });
    }

    public static boolean isReady() {
        return ready;
    }

    public static InterstitialApi getInterstitialAd(Activity activity, int placement) {
        return new InterstitialApi();
    }

    public static RewardedVideoApi getRewardedVideoAd(Activity activity, int placement) {
        return new RewardedVideoApi();
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
