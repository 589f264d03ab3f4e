// Stand-in for the UMeng analytics SDK's page and session tracking; it logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }

    public enum PageMode {
        /**
         * Only AUTO exists in this stub, while the UMeng SDK's PageMode also has MANUAL and legacy
         * modes.
         */
        AUTO
    }
}
