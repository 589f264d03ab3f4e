/*
 * Drives one InterstitialApi ad obtained from Ads. Setup waits until Ads is ready, through a
 * registered event if needed, and the listener maps load, fail, show, click and dismiss events to
 * state changes and callbacks. After a failure or a dismissal, the current ad is disposed of and a
 * new one is created; a dismissal also asks for a new load.
 */
package com.yk.ad;

import android.app.Activity;

import com.iap.ads.Ads;
import com.iap.ads.api.InterstitialApi;
import com.yk.util.EventUtil;

public class AdHelper_Inter extends AdHelper {

    private InterstitialApi apiAd;

    public AdHelper_Inter(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        if (Ads.isReady()) {
            // Setup runs now if Ads is already ready; otherwise it runs when the Ads success event
            // fired by AdHelperFactory arrives.
            initApiInterstitialAd();
        } else {
            EventUtil.registerEvent(Ads.class.getName(), this::initApiInterstitialAd, true);
        }
    }

    private void initApiInterstitialAd() {
        logInfo("initApiInterstitialAd");
        try {
            // adInitializeState is set only after the listener is attached, so if this throws, the
            // base class load, show and ready calls stay inert.
            apiAd = Ads.getInterstitialAd(activity, 0);
            apiAd.setAdListener(new InterstitialApi.AdListener() {
                @Override
                public void onInterstitialLoaded() {
                    logInfo("on interstitial ad ready.");
                    state = State.Loaded;
                    invokeCallback(IAdCallback.Type.onLoad);
                }

                @Override
                public void onInterstitialFailed(String message, int code) {
                    logError(String.format("on interstitial ad failed. code: %s, msg: %s", code, message));
                    invokeCallback(IAdCallback.Type.onFail);
                    dispose();
                    // The failed ad is destroyed, so later loads go to a new one.
                    initApiInterstitialAd();
                }

                @Override
                public void onInterstitialShown() {
                    logInfo("on interstitial ad shown.");
                    state = State.Showing;
                    invokeCallback(IAdCallback.Type.onShow);
                }

                @Override
                public void onInterstitialClicked() {
                    logInfo("on interstitial ad clicked.");
                    invokeCallback(IAdCallback.Type.onClick);
                }

                @Override
                public void onInterstitialDismissed() {
                    logInfo("on interstitial ad dismissed.");
                    state = State.None;
                    invokeCallback(IAdCallback.Type.onClose);
                    // dispose also clears every registered callback and resets state, so listeners
                    // must be set again after each dismissal.
                    dispose();
                    initApiInterstitialAd();
                    loadAd();
                }
            });
            adInitializeState = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load insert ad. " + state);
        // Skips loading when an ad is already loaded.
        if (isReady()) {
            return;
        }
        state = State.Loading;
        apiAd.loadAd();
    }

    @Override
    protected void onShowAd(int taskId, String adExtras) {
        // taskId and adExtras are ignored; this takes the same path as a plain show.
        showAd();
    }

    @Override
    protected void onShowAd() {
        logInfo("call show insert ad." + state);
        if (isReady()) {
            apiAd.showAd();
        } else {
            // Showing with no loaded ad starts a load instead, so the caller must show again after
            // onLoad.
            loadAd();
        }
    }

    @Override
    public boolean onIsReady() {
        // Reached only through isReady, which checks adInitializeState, so apiAd is already set by
        // then.
        return apiAd.isAdLoaded();
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose insert ad.");
        if (apiAd != null) {
            apiAd.destroy();
        }
    }
}
