// Stand-in for the video ad SDK's controller: it gives the running application's context and id.
package com.mbridge.msdk.foundation.controller;

import android.app.ActivityThread;
import android.content.Context;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 d() {
        return INSTANCE;
    }

    public Context f() {
        return ActivityThread.currentApplication();
    }

    public String g() {
        Context context = f();
        return context == null ? null : context.getPackageName();
    }
}
