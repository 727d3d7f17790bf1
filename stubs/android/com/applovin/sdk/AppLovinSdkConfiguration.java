package com.applovin.sdk;

/**
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): the configuration handed over when the SDK is initialized.
 */
public class AppLovinSdkConfiguration {
}
