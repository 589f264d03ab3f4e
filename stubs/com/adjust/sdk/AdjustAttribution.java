// Stand-in for the Adjust SDK's attribution answer.
package com.adjust.sdk;

public class AdjustAttribution {

    public String network;

    @Override
    public String toString() {
        return "network=" + network;
    }
}
