package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the status handed over when initialization completes.
 */
public class InitializationStatus {
}
