/*
 * Starts the ad helper with the application, before any activity is created.
 */
package com.yk.unity;

import androidx.multidex.MultiDexApplication;

import com.yk.ad.AdHelperFactory;

public class GameApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AdHelperFactory.onCreate(this);
    }

}
