// Stand-in for the ironSource SDK: an ad service, not rebuilt here; lifecycle calls only log.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause " + activity.getLocalClassName());
    }
}
