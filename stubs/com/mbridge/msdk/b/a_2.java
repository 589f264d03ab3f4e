// Stand-in for the video ad SDK's app setting: plain values that a test sets.
package com.mbridge.msdk.b;

public class a_2 {

    private long cacheTimeS;
    private int reportFlag;

    /**
     * Cache window in seconds.
     */
    public long p() {
        return cacheTimeS;
    }

    public void setCacheTimeS(long cacheTimeS) {
        this.cacheTimeS = cacheTimeS;
    }

    /**
     * Report flag: 0 reports nothing, 2 includes bid campaigns.
     */
    public int W() {
        return reportFlag;
    }

    public void setReportFlag(int reportFlag) {
        this.reportFlag = reportFlag;
    }
}
