package com.kazakago.cryptore;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the Cryptore library (not served by any registry): RSA encryption with a key pair
 * made once per device under an alias. The Android KeyStore that the library keeps its keys in is
 * absent here, so the pair is kept in the app's private files (Context.getFilesDir()) instead.
 * A new device, or a new install, makes a new pair, so only what it encrypted itself decrypts.
 */
public class Cryptore {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final Object LOCK = new Object();

    private final KeyPair keyPair;

    private Cryptore(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public EncryptResult encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
        return new EncryptResult(cipher.doFinal(plain));
    }

    /**
     * cipherIV is unused: RSA in ECB mode has no IV.
     */
    public DecryptResult decrypt(byte[] encrypted, byte[] cipherIV) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return new DecryptResult(cipher.doFinal(encrypted));
    }

    public static class Builder {
        private final String alias;
        private final CipherAlgorithm algorithm;
        private Context context;

        public Builder(String alias, CipherAlgorithm algorithm) {
            this.alias = alias;
            this.algorithm = algorithm;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Cryptore build() throws Exception {
            if (context == null)
                throw new IllegalStateException("Cryptore needs a context");
            File file = new File(new File(context.getFilesDir(), "cryptore"), alias + "." + algorithm.name().toLowerCase());
            synchronized (LOCK) {
                return new Cryptore(file.exists() ? readPair(file) : createPair(file));
            }
        }

        private static KeyPair createPair(File file) throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            file.getParentFile().mkdirs();
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                byte[] pub = pair.getPublic().getEncoded();
                byte[] priv = pair.getPrivate().getEncoded();
                out.writeInt(pub.length);
                out.write(pub);
                out.writeInt(priv.length);
                out.write(priv);
            }
            return pair;
        }

        private static KeyPair readPair(File file) throws Exception {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] pub = new byte[in.readInt()];
                in.readFully(pub);
                byte[] priv = new byte[in.readInt()];
                in.readFully(priv);
                KeyFactory factory = KeyFactory.getInstance("RSA");
                PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(pub));
                PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(priv));
                return new KeyPair(publicKey, privateKey);
            }
        }
    }
}
