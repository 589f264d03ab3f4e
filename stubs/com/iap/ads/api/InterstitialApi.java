// Stand-in for the Ads API SDK's interstitial ad: loads and shows at once, answering on the main
// looper. A destroyed ad neither loads nor shows, and a load it had started answers nothing.
package com.iap.ads.api;

import android.util.Log;

import com.iap.ads.Ads;

public class InterstitialApi {

    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (destroyed) {
            Log.e(Ads.TAG, "destroyed interstitial: load ignored");
            return;
        }
        Log.i(Ads.TAG, "interstitial loadAd");
        Ads.post(() -> {
            if (destroyed) {
                return;
            } else if (Ads.failLoads) {
                listener.onInterstitialFailed("no fill", 3);
            } else {
                loaded = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        Log.i(Ads.TAG, "interstitial showAd");
        if (!loaded) {
            return;
        }
        loaded = false;
        Ads.post(() -> {
            listener.onInterstitialShown();
            listener.onInterstitialDismissed();
        });
    }

    public void destroy() {
        loaded = false;
        destroyed = true;
    }

    public interface AdListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(String message, int code);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onInterstitialDismissed();
    }
}
