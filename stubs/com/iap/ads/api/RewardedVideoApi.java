// Stand-in for the Ads API SDK's rewarded video: loads at once; a show plays to the end and pays
// the reward, answering on the main looper.
package com.iap.ads.api;

import android.util.Log;

import com.iap.ads.Ads;

/**
 * Showing clears the loaded flag, so a second showAd does nothing until another load succeeds;
 * destroy only clears that flag, so later loads still answer.
 */
public class RewardedVideoApi {

    private AdListener listener;
    private boolean loaded;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(Ads.TAG, "rewarded loadAd");
        Ads.post(() -> {
            if (Ads.failLoads) {
                listener.onRewardedAdLoadFailure("no fill", 3);
            } else {
                loaded = true;
                listener.onRewardedAdLoadSuccess();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        Log.i(Ads.TAG, "rewarded showAd");
        if (!loaded) {
            return;
        }
        loaded = false;
        Ads.post(() -> {
            listener.onRewardedAdStarted();
            listener.onRewardedAdCompleted(true, 1);
            listener.onRewardedAdClosed();
        });
    }

    public void destroy() {
        loaded = false;
    }

    public interface AdListener {
        void onRewardedAdLoadSuccess();

        void onRewardedAdLoadFailure(String message, int code);

        void onRewardedAdStarted();

        void onRewardedAdShowError(String message, int code);

        void onRewardedAdClicked();

        void onRewardedAdClosed();

        void onRewardedAdCompleted(boolean rewarded, int amount);
    }
}
