/*
 * Checks LaunchActivity's two gates before the game starts: the privacy dialog on first launch,
 * then the network dialog when offline. The first_launch_flag preference records consent; only
 * agreeing sets it to false, and later launches skip the privacy dialog. Leaving either gate
 * starts UnityActivity and finishes the launcher, while declining, or confirming the network
 * dialog still offline, calls System.exit, which exits catches.
 */
package com.yk.unity;

import static com.yk.TestSupport.exits;
import static com.yk.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.yk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1 and 2: the privacy gate and the network gate of LaunchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private void assertStartedGame(LaunchActivity activity) {
        // The next intent must target UnityActivity, and the launcher must already be finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchShowsPolicyDialogAndAgreeGoesOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        online(true);
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be cancelled, and pressing back leaves it showing.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        Uri policy = Uri.parse(activity.getString(R.string.policy_url));
        // Both links open the same policy URL as a view intent.
        for (int link : new int[]{R.id.privacy_text_url, R.id.privacy_text_url2}) {
            dialog.findViewById(link).performClick();
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(policy, view.getData());
        }

        dialog.findViewById(R.id.privacy_dialog_sure).performClick();
        assertFalse(dialog.isShowing());
        // Read with a default of true, so false means the agree button stored the flag.
        assertFalse(Util.getSharedPreferencesValue(activity, "first_launch_flag", true));
        assertStartedGame(activity);

        // Resetting the dialog record first lets the null below show that the second launch opened
        // no dialog.
        ShadowDialog.reset();
        assertStartedGame(launch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineEndsTheApp() {
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The decline button is expected to call System.exit, which exits stops and reports.
        assertTrue(exits(() -> dialog.findViewById(R.id.privacy_dialog_cancel).performClick()));
        assertTrue(activity.isFinishing());
        // The flag is still true after a decline, so the next launch shows the policy dialog
        // again.
        assertTrue(Util.getSharedPreferencesValue(activity, "first_launch_flag", true));
    }

    @Test
    public void offlineShowsNetworkDialogThatGoesOnOnceConnected() {
        // Marks consent as given, so this launch skips the privacy dialog and goes to the network
        // check.
        Util.setSharedPreferencesValue(RuntimeEnvironment.getApplication(), "first_launch_flag", false);
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // While the dialog is showing the game has not started, and online has not been called, so
        // the device counts as offline here.
        assertNull(shadowOf(activity).getNextStartedActivity());

        online(true);
        // The OK button checks the network again and, now online, starts the game.
        dialog.findViewById(R.id.network_ok).performClick();
        assertStartedGame(activity);
    }

    @Test
    public void networkDialogEndsTheAppWhileStillOffline() {
        Util.setSharedPreferencesValue(RuntimeEnvironment.getApplication(), "first_launch_flag", false);
        LaunchActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming while still offline is expected to exit instead of going on.
        assertTrue(exits(() -> dialog.findViewById(R.id.network_ok).performClick()));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
