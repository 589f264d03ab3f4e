/*
 * Test screen that forwards its lifecycle events to AdHelperFactory and wires buttons to load or
 * show helpers looked up by name strings.
 */
package com.yk.test;

import android.app.Activity;
import android.os.Bundle;

import com.yk.ad.AdHelperFactory;
import com.yk.unity.R;

public class DemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_demo_layout);
        // Called before any button is wired, so a click cannot look up a helper before the factory
        // has seen this activity.
        AdHelperFactory.onCreate(this);


        // Banner has only a show button; INTER and REWARD get separate load and show buttons
        // below.
        findViewById(R.id.btn_show_banner).setOnClickListener((v) -> AdHelperFactory.get("BANNER").showAd());

        findViewById(R.id.btn_load_insert).setOnClickListener((v) -> AdHelperFactory.get("INTER").loadAd());
        findViewById(R.id.btn_show_insert).setOnClickListener((v) -> AdHelperFactory.get("INTER").showAd());

        findViewById(R.id.btn_load_reward).setOnClickListener((v) -> AdHelperFactory.get("REWARD").loadAd());
        findViewById(R.id.btn_show_reward).setOnClickListener((v) -> AdHelperFactory.get("REWARD").showAd());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override calls super first, then passes this activity to the matching
        // factory hook.
        AdHelperFactory.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelperFactory.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelperFactory.onResume(this);
    }
}
