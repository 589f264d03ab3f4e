// Stand-in for the video ad SDK's setting store: no per-app setting is fetched here, so every app
// uses the default setting, whose values a test sets.
package com.mbridge.msdk.b;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();
    private final a_2 defaultSetting = new a_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public a_2 b(String appId) {
        return null;
    }

    public a_2 b() {
        return defaultSetting;
    }
}
