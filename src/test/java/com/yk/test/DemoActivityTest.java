/*
 * Starts DemoActivity and clicks its buttons in order: both load buttons, then both show buttons,
 * then the banner button. The callbacks record the name of the type they receive, so the list
 * shows which ad types were shown and in what order. Clicks only post work, so idle runs them
 * before each check.
 */
package com.yk.test;

import static com.yk.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.IAdCallback;
import com.yk.unity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 9: the demo screen's buttons load and show the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Test
    public void buttonsLoadAndShowTheAds() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        idle();
        List<String> shown = new ArrayList<>();
        // The callback records the type it is given, so the expected names are the ad types INTER
        // and REWARD.
        AdHelperFactory.setCallback(AdType.INTER, IAdCallback.Type.onShow, type -> shown.add(type.name()));
        AdHelperFactory.setCallback(AdType.REWARD, IAdCallback.Type.onShow, type -> shown.add(type.name()));

        activity.findViewById(R.id.btn_load_insert).performClick();
        activity.findViewById(R.id.btn_load_reward).performClick();
        idle();
        assertTrue(AdHelperFactory.isReady(AdType.INTER));
        assertTrue(AdHelperFactory.isReady(AdType.REWARD));

        activity.findViewById(R.id.btn_show_insert).performClick();
        activity.findViewById(R.id.btn_show_reward).performClick();
        idle();
        assertEquals(List.of("INTER", "REWARD"), shown);

        activity.findViewById(R.id.btn_show_banner).performClick();
        // BANNER has no helper of its own, so after the click the helper that get returns is still
        // not ready.
        assertFalse(AdHelperFactory.get("BANNER").isReady());
    }
}
