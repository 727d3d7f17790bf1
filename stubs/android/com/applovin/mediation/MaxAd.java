package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a loaded ad. None is ever made here.
 */
public interface MaxAd {
}
