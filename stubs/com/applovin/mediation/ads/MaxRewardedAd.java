// Stand-in for AppLovin MAX's rewarded ad: loads at once; a show plays to the end and pays the
// reward, answering on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {

    private static final String TAG = "MaxRewardedAd";
    /**
     * Test switch: when true, every load answers with a failure. Nothing in main code sets it.
     */
    public static boolean failLoads = false;
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Gives a new object on every call, while MAX's getInstance gives one shared instance per
        // ad unit.
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        post(() -> {
            if (failLoads) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
            } else {
                loaded = new MaxAd(adUnitId, 0.01);
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + adUnitId);
        MaxAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        post(() -> {
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        loaded = null;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
