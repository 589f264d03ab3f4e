// Stand-in for the Adjust SDK's tracked event.
package com.adjust.sdk;

/**
 * setRevenue boxes its double, so revenue is null only until it is called.
 */
public class AdjustEvent {

    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "token=" + eventToken + " revenue=" + revenue + " " + currency + " order=" + orderId;
    }
}
