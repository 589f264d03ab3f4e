/*
 * Drives the interstitial and rewarded helpers through AdHelperFactory after UnityActivity starts
 * them, using the static Ads and MaxRewardedAd classes with their failLoads switches. Each test
 * records callback names in calls and checks the log to see which network loaded or showed. Loads,
 * shows and retries are posted to the main looper, so results are checked only after idle or
 * advance. Static state that outlives a test, such as the failure switches, maxRate and pending
 * Ads events, is cleared before or after each test.
 */
package com.yk.ad;

import static com.yk.TestSupport.advance;
import static com.yk.TestSupport.field;
import static com.yk.TestSupport.idle;
import static com.yk.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.iap.ads.Ads;
import com.yk.unity.UnityActivity;
import com.yk.util.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 4 to 6: the interstitial, the rewarded ad and the fallback, as UnityActivity and the
 * factory join them, over the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * Names of the callbacks that have fired, in order; record adds to it.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void forgetOtherTestsHelpers() {
        // Helpers of an earlier test that never saw the Ads answer still wait for its event.
        EventUtil.clearEvent(Ads.class.getName());
    }

    @After
    public void reset() {
        // These switches are static, so a test that turns them on would otherwise make the loads
        // of the next test fail.
        Ads.failLoads = false;
        MaxRewardedAd.failLoads = false;
        AdHelper_Reward.setMaxRate(100);
    }

    private void start() {
        // setup runs create, start and resume; idle then runs the loads that were posted.
        Robolectric.buildActivity(UnityActivity.class).setup();
        idle();
    }

    private void record(AdType adType, IAdCallback.Type... types) {
        for (IAdCallback.Type type : types) {
            // The callback ignores its argument and records the registered type's name, so calls
            // shows which kinds fired and in what order.
            AdHelperFactory.setCallback(adType, type, t -> calls.add(type.name()));
        }
    }

    @Test
    public void interstitialWaitsForAdsThenLoadsShowsAndReloads() {
        // Only create runs here, so Ads is not ready yet when the first load is asked for.
        Robolectric.buildActivity(UnityActivity.class).create();
        assertFalse(Ads.isReady());
        AdHelperFactory.loadAd(AdType.INTER);
        // The load asked for before Ads is ready is not made straight away.
        assertEquals(0, logs("Ads", "interstitial loadAd"));
        idle();
        AdHelperFactory.loadAd(AdType.INTER);
        idle();
        // Two load requests end in a single logged load.
        assertEquals(1, logs("Ads", "interstitial loadAd"));
        assertTrue(AdHelperFactory.isReady(AdType.INTER));

        record(AdType.INTER, IAdCallback.Type.onShow, IAdCallback.Type.onClose);
        AdHelperFactory.showAd(AdType.INTER);
        idle();
        assertEquals(List.of("onShow", "onClose"), calls);
        // More than one load by now means closing the ad started the next load, which keeps the
        // helper ready.
        assertTrue(logs("Ads", "interstitial loadAd") > 1);
        assertTrue(AdHelperFactory.isReady(AdType.INTER));
    }

    @Test
    public void interstitialShowBeforeLoadOnlyLoads() {
        start();
        assertFalse(AdHelperFactory.isReady(AdType.INTER));
        AdHelperFactory.showAd(AdType.INTER, 1, "extra");
        idle();
        // Showing before anything has loaded only starts the load and shows nothing.
        assertEquals(1, logs("Ads", "interstitial loadAd"));
        assertEquals(0, logs("Ads", "interstitial showAd"));
        assertTrue(AdHelperFactory.isReady(AdType.INTER));
    }

    @Test
    public void interstitialLoadFailureReachesOnFail() {
        Ads.failLoads = true;
        start();
        record(AdType.INTER, IAdCallback.Type.onFail);
        AdHelperFactory.loadAd(AdType.INTER);
        idle();
        // onFail is the only callback expected.
        assertEquals(List.of("onFail"), calls);
        assertFalse(AdHelperFactory.isReady(AdType.INTER));

        // The failed ad is disposed; a later load still gets an ad.
        Ads.failLoads = false;
        AdHelperFactory.loadAd(AdType.INTER);
        idle();
        assertTrue(AdHelperFactory.isReady(AdType.INTER));
    }

    @Test
    public void rewardedShowPicksTheNetworkByRateAndRewards() {
        start();
        // Starting the activity is expected to load MaxRewardedAd twice and the Ads rewarded ad
        // once.
        assertEquals(2, logs("MaxRewardedAd", "loadAd"));
        assertEquals(1, logs("Ads", "rewarded loadAd"));
        assertTrue(AdHelperFactory.isReady(AdType.REWARD));

        for (int rate : new int[]{100, 0}) {
            calls.clear();
            // A rate of 100 is expected to show through MaxRewardedAd and 0 through Ads, and each
            // pass checks the matching log once.
            AdHelper_Reward.setMaxRate(rate);
            // Callbacks are registered again on each pass.
            record(AdType.REWARD, IAdCallback.Type.onShow, IAdCallback.Type.onReward, IAdCallback.Type.onClose);
            AdHelperFactory.showAd(AdType.REWARD);
            idle();
            assertEquals(List.of("onShow", "onReward", "onClose"), calls);
            assertEquals(1, logs(rate == 100 ? "MaxRewardedAd" : "Ads", "showAd"));
        }
        // Only MAX's reward reports ad revenue.
        assertEquals(1, logs("Adjust", "trackAdRevenue"));
        assertEquals(1, logs("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.01 USD network=stand-in unit=max-reward-unit"));
    }

    @Test
    public void rewardedShowFallsBackToTheApiWhenMaxIsNotReady() {
        MaxRewardedAd.failLoads = true;
        start();
        // The reward helper still counts as ready while MaxRewardedAd has failed, because the Ads
        // ad loaded.
        assertTrue(AdHelperFactory.isReady(AdType.REWARD));
        record(AdType.REWARD, IAdCallback.Type.onReward);
        AdHelperFactory.showAd(AdType.REWARD);
        idle();
        assertEquals(List.of("onReward"), calls);
        assertEquals(1, logs("Ads", "rewarded showAd"));
    }

    @Test
    public void rewardedClosedBeforeTheRewardClosesEarly() throws Exception {
        start();
        record(AdType.REWARD, IAdCallback.Type.onCloseEarly, IAdCallback.Type.onClose);
        // Reaches the private listener of the helper's maxAd so the test can call it directly.
        MaxRewardedAdListener listener = (MaxRewardedAdListener) field(field(AdHelperFactory.get(AdType.REWARD), "maxAd"), "listener");
        MaxAd ad = new MaxAd("max-reward-unit", 0.01);
        listener.onRewardedVideoStarted(ad);
        // The ad is hidden after it started but before any reward, which is expected to give
        // onCloseEarly and no onClose.
        listener.onAdHidden(ad);
        idle();
        assertEquals(List.of("onCloseEarly"), calls);
    }

    @Test
    public void rewardedLoadFailuresRetryThreeTimesThirtySecondsApart() {
        Ads.failLoads = true;
        MaxRewardedAd.failLoads = true;
        start();
        assertEquals(1, logs("Ads", "rewarded loadAd"));
        // The first retry is due 30 seconds after the failure, so nothing happens at 29 seconds
        // and a second load happens at 30.
        advance(29);
        assertEquals(1, logs("Ads", "rewarded loadAd"));
        advance(1);
        assertEquals(2, logs("Ads", "rewarded loadAd"));
        advance(300);
        // Four loads are the first one plus three retries, and no more come however long the clock
        // runs; MaxRewardedAd's count is five, since it starts with two.
        assertEquals(4, logs("Ads", "rewarded loadAd"));
        assertEquals(5, logs("MaxRewardedAd", "loadAd"));

        Ads.failLoads = false;
        AdHelperFactory.loadAd(AdType.REWARD);
        idle();
        Ads.failLoads = true;
        AdHelperFactory.loadAd(AdType.REWARD);
        advance(300);
        // After the successful load the retries start over: 4 + 1 successful load + 1 failed load
        // + 3 retries makes 9.
        assertEquals(9, logs("Ads", "rewarded loadAd"));
    }

    @Test
    public void unknownTypesFallBackToTheNullHelper() {
        start();
        for (String name : new String[]{"BANNER", null}) {
            AdHelper helper = AdHelperFactory.get(name);
            // Both an unknown name and null are expected to map to the same helper as AdType.NULL.
            assertSame(AdHelperFactory.get(AdType.NULL), helper);
            helper.loadAd();
            helper.showAd();
            helper.showAd(1, "extra");
            assertFalse(helper.isReady());
        }
        idle();
        // None of the calls on that helper may reach either network.
        assertEquals(0, logs("Ads", "showAd") + logs("MaxRewardedAd", "showAd"));
    }
}
