// Stand-in for AppLovin MAX's loaded-ad description.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final double revenue;

    public MaxAd(String adUnitId, double revenue) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        // Fixed here; MAX gives the name of the network that served the ad.
        return "stand-in";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return "";
    }
}
