// Stand-in for the video ad SDK's log helper.
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class q {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
