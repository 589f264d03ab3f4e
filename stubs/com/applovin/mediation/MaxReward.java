// Stand-in for AppLovin MAX's reward description.
package com.applovin.mediation;

/**
 * Carries no label or amount, unlike MAX's reward.
 */
public class MaxReward {
}
