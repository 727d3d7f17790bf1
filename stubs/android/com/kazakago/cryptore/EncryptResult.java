package com.kazakago.cryptore;

/**
 * Stand-in for the Cryptore library: the result of Cryptore.encrypt.
 */
public class EncryptResult {
    private final byte[] bytes;

    EncryptResult(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
