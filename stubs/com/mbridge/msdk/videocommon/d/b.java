// Stand-in for the video ad SDK's channel setting store: it holds one channel setting.
package com.mbridge.msdk.videocommon.d;

public class b {

    private static final b INSTANCE = new b();
    private final a_2 channel = new a_2();

    public static b a() {
        return INSTANCE;
    }

    public a_2 b() {
        return channel;
    }
}
