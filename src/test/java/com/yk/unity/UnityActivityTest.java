/*
 * Checks UnityActivity's offline watch and its bridge to Unity. The watch is a connectivity
 * receiver that is registered while the activity runs and removed on pause; an offline broadcast
 * starts a 60-second wait that ends with the network dialog unless the network comes back first.
 * Bridge calls are checked by counting the UnitySendMessage log lines, and broadcast and the
 * timers work through the main looper, so each check comes after idle or advance.
 */
package com.yk.unity;

import static com.yk.TestSupport.advance;
import static com.yk.TestSupport.app;
import static com.yk.TestSupport.idle;
import static com.yk.TestSupport.logs;
import static com.yk.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yk.ad.AdType;
import com.yk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3, the offline watch, and job 7, the Unity bridge, with Util's engine calls.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

    /**
     * The legacy connectivity broadcast that the activity's receiver is registered for.
     */
    private static final Intent CONNECTIVITY = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

    private ActivityController<UnityActivity> start() {
        ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
        idle();
        return controller;
    }

    private void broadcast() {
        // The broadcast is queued, so idle has to run it through the receiver.
        app().sendBroadcast(CONNECTIVITY);
        idle();
    }

    private long unity(String method) {
        // Counts messages sent to the AndroidCallUnity object for the given method with REWARD as
        // the argument.
        return logs("Unity", "UnitySendMessage(AndroidCallUnity, " + method + ", REWARD)");
    }

    @Test
    public void offlineForSixtySecondsShowsTheNetworkDialog() {
        ActivityController<UnityActivity> controller = start();
        assertEquals(1, shadowOf(app()).getReceiversForIntent(CONNECTIVITY).size());
        // The device is offline by default here, so this broadcast starts the 60-second wait.
        broadcast();
        advance(59);
        // At 59 seconds there is no dialog yet; one more second shows it.
        assertNull(ShadowDialog.getLatestDialog());
        advance(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(dialog.findViewById(R.id.network_ok) != null);

        controller.pause();
        // Pausing removes the receiver, so a later broadcast can no longer start a wait.
        assertTrue(shadowOf(app()).getReceiversForIntent(CONNECTIVITY).isEmpty());
    }

    @Test
    public void backOnlineBeforeSixtySecondsShowsNoDialog() {
        start();
        broadcast();
        advance(30);
        // Coming back online at 30 seconds, with a new broadcast, is expected to cancel the
        // pending dialog: even at 150 seconds none appears.
        online(true);
        broadcast();
        advance(120);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardCallbacksReachUnity() {
        UnityActivity activity = start().get();
        // Callbacks for REWARD are switched on before the load, so even the load event reaches
        // Unity.
        activity.setAdCallbackState("REWARD");
        activity.loadAd("REWARD");
        idle();
        assertEquals(1, unity("AdCallbackOnLoad"));
        assertTrue(activity.adIsReady("REWARD"));

        activity.showAd("REWARD");
        idle();
        assertEquals(1, unity("AdCallbackOnShow"));
        assertEquals(1, unity("AdCallbackOnReward"));
        assertEquals(1, unity("AdCallbackOnClose"));

        activity.hideAd("REWARD");
        idle();
        // hideAd leaves the reward ad not ready.
        assertFalse(activity.adIsReady("REWARD"));
    }

    @Test
    public void showAdByRateZeroNeverShowsAndHundredAlwaysDoes() {
        UnityActivity activity = start().get();
        for (int i = 0; i < 20; i++) {
            // A rate of 0 is expected to return false and show nothing on every one of 20 tries.
            assertFalse(activity.showAdByRate(AdType.REWARD, 0, "never"));
        }
        idle();
        assertEquals(0, logs("MaxRewardedAd", "showAd") + logs("Ads", "rewarded showAd"));
        // A rate of 100 is expected to return true and show exactly once across both networks.
        assertTrue(activity.showAdByRate(AdType.REWARD, 100, "always"));
        idle();
        assertEquals(1, logs("MaxRewardedAd", "showAd") + logs("Ads", "rewarded showAd"));
    }

    @Test
    public void utilCallsReachUnity() {
        start();
        Util.call("Game", "OnPay", "ok");
        Util.callRaw("Game", "OnRaw", "ok");
        // Both calls are posted, so their messages appear only after idle.
        idle();
        assertEquals(1, logs("Unity", "UnitySendMessage(Game, OnPay, ok)"));
        assertEquals(1, logs("Unity", "UnitySendMessage(Game, OnRaw, ok)"));
    }
}
