/*
 * Robolectric tests of MoneyUtil's open state, which joins a numeric open setting with the network
 * from an Adjust attribution to decide whether queued open events run and whether the open flag is
 * saved to the app's preferences. Attributions are handed in through the Adjust stub, whose
 * listener call is posted to the main looper, so each test runs the looper with idle or advance
 * before it asserts. MoneyUtil's state is static and shared by every test, so settle waits for the
 * start's config fetch and then resets it before each one. The last test checks that tracking
 * calls and activity lifecycle calls reach the Adjust and UMeng logs.
 */
package com.yk.util;

import static com.yk.TestSupport.advance;
import static com.yk.TestSupport.app;
import static com.yk.TestSupport.awaitFetches;
import static com.yk.TestSupport.idle;
import static com.yk.TestSupport.logs;
import static com.yk.TestSupport.resetMoney;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.applovin.mediation.MaxAd;
import com.yk.ad.AdHelperFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs 11 to 13: the open state, Adjust and UMeng, as the start sets them up.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenStateTest {

    /**
     * Counts how often the event has run; the assertions read it to tell queued, run and dropped
     * events apart.
     */
    private final AtomicInteger runs = new AtomicInteger();
    /**
     * Made once, so the same Runnable object is added and later removed, and removeOpenEvent can
     * find it by identity.
     */
    private final Runnable event = runs::incrementAndGet;

    @Before
    public void settle() throws Exception {
        // The start's config fetch (no server here) ends by setting the setting; then start clean.
        awaitFetches(1);
        // The reset has to come after the fetch has finished, or the fetch's late write of the
        // setting would land on top of the clean state.
        resetMoney();
    }

    /**
     * Builds an attribution with only the network set; the stub posts it to the config's listener,
     * so callers must idle before the listener has run.
     */
    private static void attribute(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        Adjust.receiveAttribution(attribution);
    }

    @Test
    public void openEventWaitsForTheSettingAndAnAttributionFromAdjust() {
        // Adjust was already started once by the app's start with the production environment, and
        // settle does not start it again.
        assertEquals(1, logs("Adjust", "onCreate token=placeholder-adjust-token environment=production"));
        // While the state is closed, adding the event queues it instead of running it, which is
        // why runs is still 0 below.
        MoneyUtil.addOpenEvent(event);
        MoneyUtil.checkOpenSettingValid();
        // With the setting checked but no attribution yet, the queued event still waits.
        assertEquals(0, runs.get());
        attribute("Google Ads");
        // Runs the listener call the stub posted; without it the attribution would not yet have
        // reached MoneyUtil.
        idle();
        assertEquals(1, runs.get());
        assertTrue(MoneyUtil.getOpenState());
        // The open state is also saved to the app's preferences, not only held in memory.
        assertTrue(MoneyUtil.getLocalOpenState(app()));
        // Once the state is open, adding runs the event at once, taking runs from 1 to 2.
        MoneyUtil.addOpenEvent(event);
        assertEquals(2, runs.get());
    }

    @Test
    public void settingDecidesAgainstTheAttribution() throws Exception {
        // Each row is {setting, state passed in, expected open}: 0 keeps it closed even when the
        // state is true, 1 opens it even when the state is false, and 2 or any other value such as
        // 99 follows the state.
        int[][] cases = {{0, 0, 0}, {0, 1, 0}, {1, 0, 1}, {1, 1, 1}, {2, 0, 0}, {2, 1, 1}, {99, 1, 1}};
        for (int[] c : cases) {
            // Reset for each row so that no row's setting or state carries into the next.
            resetMoney();
            MoneyUtil.setOpenSetting(c[0]);
            MoneyUtil.setOpenState(c[1] == 1);
            assertEquals("setting " + c[0] + " state " + c[1], c[2] == 1, MoneyUtil.getOpenState());
        }
        resetMoney();
        // After a reset no setting has been given, and true alone does not open the state.
        MoneyUtil.setOpenState(true);
        assertFalse(MoneyUtil.getOpenState());
    }

    @Test
    public void eventsAreDroppedWhenClosedAndCanBeTakenBack() throws Exception {
        // With setting 0 the event is dropped rather than queued, so it never runs later.
        MoneyUtil.setOpenSetting(0);
        MoneyUtil.addOpenEvent(event);
        resetMoney();
        MoneyUtil.setOpenSetting(2);
        MoneyUtil.addOpenEvent(event);
        // With setting 2, closing drops the queued event, so the reopening on the next line finds
        // nothing to run.
        MoneyUtil.setOpenState(false);
        MoneyUtil.setOpenState(true);
        resetMoney();
        MoneyUtil.addOpenEvent(event);
        // Taken back before the state opens, so the opening under setting 1 has nothing to run;
        // all three cases leave runs at 0.
        MoneyUtil.removeOpenEvent(event);
        MoneyUtil.setOpenSetting(1);
        MoneyUtil.setOpenState(true);
        assertEquals(0, runs.get());
    }

    @Test
    public void organicInAnyCaseStaysClosedAndUnsaved() {
        MoneyUtil.checkOpenSettingValid();
        // An organic attribution leaves the state closed and saves no open flag.
        attribute("ORGANIC");
        idle();
        assertFalse(MoneyUtil.getOpenState());
        assertFalse(MoneyUtil.getLocalOpenState(app()));
        // An attribution whose network is empty also leaves the state closed.
        attribute("");
        idle();
        assertFalse(MoneyUtil.getOpenState());
        // A paid network still opens the state after these answers, so the organic ones did not
        // lock it closed.
        attribute("Google Ads");
        idle();
        assertTrue(MoneyUtil.getOpenState());
    }

    @Test
    public void savedFlagRestoresOpenAndThePollFindsTheAttribution() {
        MoneyUtil.checkOpenSettingValid();
        // A saved open flag is enough for initAdjust to open the state at once, before any
        // attribution has arrived.
        MoneyUtil.setLocalOpenState(app(), true);
        AdjustUtil.initAdjust(app());
        assertTrue(MoneyUtil.getOpenState());

        // No attribution exists yet, so nothing is reported after 10.
        advance(10);
        assertEquals(0, logs("AdjustUtil", "onAttributionChanged"));
        attribute("Google Ads");
        // The answer has arrived, yet it is not reported within 4 more; the stub's posted listener
        // call has run by then, so the report depends on the poll.
        advance(4);
        assertEquals(0, logs("AdjustUtil", "onAttributionChanged"));
        advance(1);
        // The report comes only at 15 in total after initAdjust, when the poll finds the
        // attribution, and it carries the network.
        assertEquals(1, logs("AdjustUtil", "onAttributionChanged: network=Google Ads"));
        // AdjustUtil hands back the same adid the Adjust stub made at onCreate.
        assertEquals(Adjust.getAdid(), AdjustUtil.getAdid());
        advance(60);
        // Another 60 brings no second report: once the attribution has been found, the poll does
        // not report it again.
        assertEquals(1, logs("AdjustUtil", "onAttributionChanged"));
    }

    @Test
    public void trackingAndLifecycleReachAdjustAndUMeng() {
        AdjustUtil.trackEvent("ev1");
        AdjustUtil.trackInAppPay("pay1", 1.99, "order-7");
        AdjustUtil.trackAdRevenue(new MaxAd("unit-3", 0.25));
        // A plain event carries no revenue, which the stub's record prints as null.
        assertEquals(1, logs("Adjust", "trackEvent token=ev1 revenue=null"));
        assertEquals(1, logs("Adjust", "trackEvent token=pay1 revenue=1.99 USD order=order-7"));
        // The ad revenue record gets the source applovin_max_sdk, revenue in USD and the network
        // and unit taken from the MaxAd.
        assertEquals(1, logs("Adjust", "trackAdRevenue source=applovin_max_sdk revenue=0.25 USD network=stand-in unit=unit-3"));

        // UMConfigure was already initialised once by the app's start with the google channel.
        assertEquals(1, logs("UMConfigure", "init appKey=placeholder-umeng-key channel=google"));
        UMengUtil.setLogEnabled(true);
        assertEquals(1, logs("UMConfigure", "setLogEnabled true"));
        // setup drives the activity to resumed; the Adjust and MobclickAgent calls come only from
        // the AdHelperFactory forwards, one log each.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AdHelperFactory.onResume(controller.get());
        // The activity is paused first, so onPause is forwarded in the order a real pause follows.
        controller.pause();
        AdHelperFactory.onPause(controller.get());
        assertEquals(1, logs("Adjust", "onResume"));
        assertEquals(1, logs("Adjust", "onPause"));
        assertEquals(1, logs("MobclickAgent", "onResume Activity"));
        assertEquals(1, logs("MobclickAgent", "onPause Activity"));
    }
}
