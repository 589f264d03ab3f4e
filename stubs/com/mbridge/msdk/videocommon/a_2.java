// Stand-in for the video ad SDK's campaign reporter: it logs each key handed on.
package com.mbridge.msdk.videocommon;

import android.util.Log;

public class a_2 {

    public static void b(String key) {
        Log.i("VideoReport", "report " + key);
    }
}
