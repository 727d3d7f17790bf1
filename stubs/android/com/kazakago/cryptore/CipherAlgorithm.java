package com.kazakago.cryptore;

/**
 * Stand-in for the Cryptore library (not served by any registry): the cipher algorithms the app
 * names. Only RSA is used.
 */
public enum CipherAlgorithm {
    RSA
}
