// Stand-in for the video ad SDK's campaign pool entry: one per stored request.
package com.mbridge.msdk.foundation.entity;

public class b {

    private String requestId;
    private long cacheTimeS;
    private long timestamp;

    /**
     * The request id.
     */
    public String b() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Own cache time in seconds; 0 or less means unset.
     */
    public long d() {
        return cacheTimeS;
    }

    public void setCacheTimeS(long cacheTimeS) {
        this.cacheTimeS = cacheTimeS;
    }

    /**
     * When the request was stored, in milliseconds.
     */
    public long e() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
