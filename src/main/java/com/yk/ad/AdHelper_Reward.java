/*
 * Serves rewarded video ads from two sources, AppLovin MAX and the Ads API, behind the AdHelper
 * lifecycle hooks. onInit starts the MAX SDK, whose init callback creates and loads the MAX ad.
 * The API ad is created at once if Ads is ready, or later from a registered event. Both listeners
 * turn their source events into IAdCallback types through invokeCallback and share bCloseEarly, so
 * a close without a reward reports onCloseEarly. Failed loads retry on per-source handlers, and
 * onShowAd picks a ready source using the static maxRate.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.iap.ads.Ads;
import com.iap.ads.api.RewardedVideoApi;
import com.yk.unity.R;
import com.yk.util.AdjustUtil;
import com.yk.util.EventUtil;
import com.yk.util.Util;

public class AdHelper_Reward extends AdHelper {

    private RewardedVideoApi apiAd;
    private MaxRewardedAd maxAd;
    /**
     * A percentage threshold compared against a random draw in onShowAd. It is static, so a rate
     * set during server parsing applies to every instance; 0 sends every show to the API whenever
     * the API has an ad ready.
     */
    private static int maxRate = 100;
    /**
     * Set true when playback starts and cleared when a reward arrives, so a close event that comes
     * while it is still true is reported as onCloseEarly.
     */
    private boolean bCloseEarly = false;

    /**
     * Count failed loads per source since the last successful load; the load-success handlers
     * reset them to 0.
     */
    private int cntLoadFail_api = 0;
    private int cntLoadFail_max = 0;
    /**
     * Separate handlers let each source cancel only its own pending retries. They are bound to the
     * looper of the thread that constructs the helper.
     */
    private final Handler apiHandler = new Handler();
    private final Handler maxHandler = new Handler();
    /**
     * 30 seconds, in milliseconds, between a failed load and its retry.
     */
    private final long delayLoadTime = 30 * 1000;

    public AdHelper_Reward(Activity context, AdType type) {
        super(context, type);
    }

    public static void setMaxRate(int rate) {
        AdHelperFactory.logInfo("setMaxRate: " + rate);
        maxRate = rate;
    }

    @Override
    protected void onInit() {
        initMaxSdk();
        if (Ads.isReady()) {
            initApiRewardedAd();
        } else {
            // Ads is not ready yet, so creation of the API ad is deferred to an event registered
            // under the Ads class name.
            EventUtil.registerEvent(Ads.class.getName(), this::initApiRewardedAd, true);
        }
    }

    private void initMaxSdk() {
        String adUnitId = activity.getString(R.string.max_reward_id);
        // With no MAX unit id, the rate drops to 0 and maxAd is never created, so isReadyMax stays
        // false and loadMaxAd does nothing.
        if (TextUtils.isEmpty(adUnitId)) {
            setMaxRate(0);
            return;
        }

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.getInstance(activity).getUserSegment().setName(activity.getString(R.string.game_code));
        // maxAd is only created inside this completion callback; until it runs, loadMaxAd and
        // isReadyMax do nothing.
        AppLovinSdk.initializeSdk(activity, (config) -> {
            adInitializeState = true;

            initMaxRewardedAd(adUnitId);

            if (Util.isDebug()) {
                AppLovinSdk.getInstance(activity).showMediationDebugger();
            }

            loadMaxAd();
        });
        AppLovinSdk.getInstance(activity).getSettings().setCreativeDebuggerEnabled(Util.isDebug());
    }

    private void initMaxRewardedAd(String adUnitId) {
        adInitializeState = true;

        maxAd = MaxRewardedAd.getInstance(adUnitId, activity);
        maxAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                logInfo("on max reward ad opened.");
                invokeCallback(IAdCallback.Type.onShow);
                // Playback has begun, so any close from now counts as early until onUserRewarded
                // clears the flag.
                bCloseEarly = true;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                logInfo("on max reward ad completed.");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                logInfo("on max reward ad rewarded.");
                bCloseEarly = false;
                AdjustUtil.trackAdRevenue(ad);
                invokeCallback(IAdCallback.Type.onReward);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                logInfo("on max reward ad loaded. ");
                cntLoadFail_max = 0;
                // A successful load cancels any queued retry, so no extra load fires 30 s later.
                maxHandler.removeCallbacksAndMessages(null);

                invokeCallback(IAdCallback.Type.onLoad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                logInfo("on max reward ad displayed. ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                logInfo("on max reward ad hidden");
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                logInfo("on max reward ad clicked");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                logError("on max reward ad load failed: " + error.getAdLoadFailureInfo());

                // Post-increment means counts 0, 1 and 2 schedule a retry and count 3 does not,
                // giving at most three retries 30 s apart until a success resets the counter.
                if (cntLoadFail_max++ < 3) {
                    maxHandler.postDelayed(AdHelper_Reward.this::loadMaxAd, delayLoadTime);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                logError("on max reward ad display failed: " + error.getAdLoadFailureInfo());
                invokeCallback(IAdCallback.Type.onFail);
            }
        });

        loadMaxAd();
    }

    private void initApiRewardedAd() {
        adInitializeState = true;

        apiAd = Ads.getRewardedVideoAd(activity, 0);
        apiAd.setAdListener(new RewardedVideoApi.AdListener() {
            @Override
            public void onRewardedAdLoadSuccess() {
                logInfo("on api reward ad loaded. ");
                cntLoadFail_api = 0;
                invokeCallback(IAdCallback.Type.onLoad);
                apiHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onRewardedAdLoadFailure(String message, int code) {
                logError(String.format("on api reward ad load error. code: %s, msg: %s", code, message));

                // Same retry limit and delay as the MAX path, counted separately.
                if (cntLoadFail_api++ < 3) {
                    apiHandler.postDelayed(AdHelper_Reward.this::loadApiAd, delayLoadTime);
                }
            }

            @Override
            public void onRewardedAdStarted() {
                logInfo("on api reward ad opened.");
                invokeCallback(IAdCallback.Type.onShow);
                bCloseEarly = true;
            }

            @Override
            public void onRewardedAdShowError(String message, int code) {
                logError(String.format("on api reward ad show error. code: %s, msg: %s", code, message));
                invokeCallback(IAdCallback.Type.onFail);
            }

            @Override
            public void onRewardedAdClicked() {
                logInfo("on mopub ad clicked.");
                invokeCallback(IAdCallback.Type.onClick);
            }

            @Override
            public void onRewardedAdClosed() {
                logInfo("on api reward ad hidden");
                invokeCallback(bCloseEarly ? IAdCallback.Type.onCloseEarly : IAdCallback.Type.onClose);
            }

            @Override
            public void onRewardedAdCompleted(boolean b, int i) {
                logInfo("on api reward ad completed.");
                bCloseEarly = false;
                invokeCallback(IAdCallback.Type.onReward);
            }
        });
        loadApiAd();
    }

    @Override
    protected void onLoadAd() {
        logInfo("call load reward ad.");
        // Requests a load from both sources; each call is a no-op while its ad object is still
        // null.
        loadMaxAd();
        loadApiAd();
    }

    private void loadMaxAd() {
        if (maxAd != null) {
            maxAd.loadAd();
        }
    }

    private void loadApiAd() {
        if (apiAd != null) {
            apiAd.loadAd();
        }
    }

    @Override
    protected void onShowAd() {
        // rand0 is in [0, 100). With maxRate 30, about 70% of draws pick the API; with 100 the API
        // goes first only when MAX has no ad ready.
        double rand0 = Math.random() * 100.0;
        logInfo(String.format("call show reward ad. %s(%s) %s", maxRate, (int) rand0, isReadyApi()));

        // Example with maxRate 30: a draw of 42.7 (≥ 30) shows the API ad if it is loaded, while a
        // draw of 12 goes to MAX when MAX is ready. If MAX is not ready, the API ad is used
        // whatever the draw.
        if ((rand0 >= maxRate || !isReadyMax()) && isReadyApi()) {
            apiAd.showAd();
            return;
        }

        if (isReadyMax()) {
            maxAd.showAd();
            return;
        }

        // Neither source has an ad, so a load is requested instead of a show, and no onFail is
        // sent here.
        loadAd();
    }

    @Override
    protected void onShowAd(int taskId, String adExtras) {
        // taskId and adExtras are ignored; this takes the same path as a plain showAd.
        showAd();
    }

    @Override
    public boolean onIsReady() {
        // Ready when either source has an ad loaded, matching the two branches onShowAd can show.
        return isReadyApi() || isReadyMax();
    }

    private boolean isReadyMax() {
        return maxAd != null && maxAd.isReady();
    }

    private boolean isReadyApi() {
        return apiAd != null && apiAd.isAdLoaded();
    }

    @Override
    protected void onDispose() {
        logInfo("call dispose reward ad.");
        // Pending retries are removed before destroying, so a queued loadMaxAd or loadApiAd cannot
        // call loadAd on a destroyed ad. The fields stay non-null, so their null checks would not
        // stop such a call.
        maxHandler.removeCallbacksAndMessages(null);
        apiHandler.removeCallbacksAndMessages(null);
        if (maxAd != null) {
            maxAd.destroy();
        }
        if (apiAd != null) {
            apiAd.destroy();
        }
    }
}
