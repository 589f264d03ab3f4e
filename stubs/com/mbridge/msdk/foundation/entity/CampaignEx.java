// Stand-in for the video ad SDK's campaign: the values the cache reads, with setters.
package com.mbridge.msdk.foundation.entity;

/**
 * Holds only the values set on it; every field starts at null, false or 0, so an unset timestamp
 * reads 0, which the in-memory campaign store replaces with the time of storing.
 */
public class CampaignEx {

    private String id;
    private String requestId;
    private String requestIdNotice;
    private String campaignUnitId;
    private String mofTemplateUrl;
    private boolean bidCampaign;
    private int readyState;
    private int loadTimeoutState;
    private long plct;
    private long plctb;
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestIdNotice() {
        return requestIdNotice;
    }

    public void setRequestIdNotice(String requestIdNotice) {
        this.requestIdNotice = requestIdNotice;
    }

    public String getCampaignUnitId() {
        return campaignUnitId;
    }

    public void setCampaignUnitId(String campaignUnitId) {
        this.campaignUnitId = campaignUnitId;
    }

    public String getMof_template_url() {
        return mofTemplateUrl;
    }

    public void setMof_template_url(String mofTemplateUrl) {
        this.mofTemplateUrl = mofTemplateUrl;
    }

    public boolean isBidCampaign() {
        return bidCampaign;
    }

    public void setBidCampaign(boolean bidCampaign) {
        this.bidCampaign = bidCampaign;
    }

    public int getReadyState() {
        return readyState;
    }

    public void setReadyState(int readyState) {
        this.readyState = readyState;
    }

    public int getLoadTimeoutState() {
        return loadTimeoutState;
    }

    public void setLoadTimeoutState(int loadTimeoutState) {
        this.loadTimeoutState = loadTimeoutState;
    }

    /**
     * Cache window in seconds; 0 or less means unset.
     */
    public long getPlct() {
        return plct;
    }

    public void setPlct(long plct) {
        this.plct = plct;
    }

    /**
     * Bid cache window in seconds; 0 or less means unset.
     */
    public long getPlctb() {
        return plctb;
    }

    public void setPlctb(long plctb) {
        this.plctb = plctb;
    }

    /**
     * When the campaign was stored, in milliseconds.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
