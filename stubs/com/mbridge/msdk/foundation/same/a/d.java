// Stand-in for the video ad SDK's bid-request cache: this stand-in keeps none, so it only logs.
package com.mbridge.msdk.foundation.same.a;

import android.util.Log;

public class d {

    public static void b(String unitId, String requestId) {
        Log.i("BidCache", "remove " + unitId + " " + requestId);
    }
}
