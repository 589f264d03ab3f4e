/*
 * Starts CocosActivity and checks its bridge to the ads, to SDKWrapper and to the engine's script
 * calls. The log is the evidence throughout: SDKWrapper's lifecycle and view calls, the ad shows,
 * and the evalString text that callCocos produces. Work posted by the bridge runs only after idle.
 */
package com.yk.unity;

import static com.yk.TestSupport.idle;
import static com.yk.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 8: the Cocos bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {

    @Test
    public void adsAndLifecycleGoThroughTheBridge() {
        ActivityController<CocosActivity> controller = Robolectric.buildActivity(CocosActivity.class).setup();
        CocosActivity activity = controller.get();
        idle();
        // The first child of the content frame is expected to be the GL surface view.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        // The logged text includes the view's class name and identity hash as View.toString prints
        // them, so the same view object was handed to SDKWrapper.
        assertEquals(1, logs("SDKWrapper", "setGLSurfaceView " + view.getClass().getName() + "{" + Integer.toHexString(System.identityHashCode(view))));
        assertEquals(1, logs("SDKWrapper", "onResume"));

        assertTrue(activity.adIsReady("REWARD"));
        activity.showAd("REWARD");
        idle();
        // Exactly one show across both networks, whichever one the rate picked.
        assertEquals(1, logs("MaxRewardedAd", "showAd") + logs("Ads", "rewarded showAd"));
        activity.hideAd("REWARD");
        idle();
        // After hideAd the reward ad no longer counts as ready.
        assertFalse(activity.adIsReady("REWARD"));

        controller.pause();
        assertEquals(1, logs("SDKWrapper", "onPause"));
    }

    @Test
    public void callCocosEscapesTheMessageOnTheGlThread() {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        activity.callCocos("t", "it's a \\ and a\nline");
        idle();
        // The message it's a \ and a, then a newline and line, is expected to reach the script as
        // it\'s a \\ and a\nline inside single quotes: quote, backslash and newline are each
        // escaped.
        assertEquals(1, logs("Cocos", "evalString cc.AppsFlyerCallbackManager.callback.t('it\\'s a \\\\ and a\\nline');"));
    }

    @Test
    public void backIsConsumed() {
        CocosActivity activity = Robolectric.buildActivity(CocosActivity.class).setup().get();
        // Back is reported as handled and the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }
}
