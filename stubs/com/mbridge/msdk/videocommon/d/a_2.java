// Stand-in for the video ad SDK's channel setting: a plain value that a test sets.
package com.mbridge.msdk.videocommon.d;

public class a_2 {

    private long cacheTimeS;

    /**
     * The channel's cache time in seconds.
     */
    public long d() {
        return cacheTimeS;
    }

    public void setCacheTimeS(long cacheTimeS) {
        this.cacheTimeS = cacheTimeS;
    }
}
