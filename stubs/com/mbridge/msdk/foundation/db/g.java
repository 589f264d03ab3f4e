// Stand-in for the video ad SDK's database helper: the store lives in memory in e.
package com.mbridge.msdk.foundation.db;

import android.content.Context;

public class g {

    private static g instance;

    public static synchronized g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }
}
