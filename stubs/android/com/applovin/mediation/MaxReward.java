package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the reward a shown ad pays. None is ever paid here.
 */
public interface MaxReward {
    String getLabel();

    int getAmount();
}
