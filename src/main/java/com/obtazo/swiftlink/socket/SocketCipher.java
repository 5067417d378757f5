/*
 * Encrypts outgoing protobuf packages and decrypts incoming payloads, pairing each result with one
 * of the ENCRYPT_* tag bytes. One shared instance holds three kinds of cipher. An AES exchange key
 * is created at construction and decrypts exchange-tagged data. An RSA public-key cipher encrypts
 * Verify packages. A pair of AES account ciphers exists only after setAccountKey runs. encrypt and
 * decrypt each hold their own lock, and decrypt briefly waits for setAccountKey when
 * account-encrypted data arrives before the key.
 */
package com.obtazo.swiftlink.socket;

import android.util.Base64;
import android.util.Pair;

import com.google.protobuf.GeneratedMessageV3;
import com.obtazo.swiftlink.util.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class SocketCipher {

    /**
     * Tags carried alongside each payload: encrypt returns one with the bytes it produces, and
     * decrypt picks its cipher by it.
     */
    public static final byte ENCRYPT_NONE = 0;
    public static final byte ENCRYPT_RSA = 1;
    public static final byte ENCRYPT_AES_EXCHANGE = 2;                  // encrypted by AES, use exchange key.
    public static final byte ENCRYPT_AES_ACCOUNT = 3;                   // encrypted by AES, use account key.

    /**
     * volatile so a thread reading it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile SocketCipher _instance = null;

    private final String RSA_ALGORITHM = "RSA";
    private final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private final String AES_ALGORITHM = "AES";
    private final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final String IV = "0892029207920300";
    private final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDnnbv+PwNvzkCSwhR22aj669P+B1BqP+l0Cw/TPkJXUtxJTiSztwT9ZHutpVa8OGjoVJ8HZ5eA8KbUklBNGD1CzbATZwX1L+0NrP4wBBhaO0EVN19G73yDmZ7n5jH9lSvGO9GvSvkzTbdeOSvkUS6Jvu7I6q3e6ZWd0bQ0a+0HHwIDAQAB";
    private final int MAX_RSA_ENCRYPT_LENGTH = 117; // 1024-bit key -> 128-byte block, minus 11 bytes of PKCS#1 padding

    private Logger mLogger = Logger.getLogger(this.getClass());
    /**
     * Separate locks let encryption and decryption run at the same time; setAccountKey takes each
     * in turn, and decrypt also waits on mDecryptLock for a notify.
     */
    private final Object mEncryptLock = new Object();
    private final Object mDecryptLock = new Object();
    /**
     * Bytes from CommonUtil.getUUID() serve as the AES key for exchange-tagged data and stay fixed
     * for the life of the singleton.
     */
    private byte[] mExchangeKey;
    private Cipher mExchangeDecryptCipher;
    private Cipher mRSAEncryptCipher;
    private Cipher mAccountEncryptCipher;
    private Cipher mAccountDecryptCipher;

    public static SocketCipher getInstance() {
        if (_instance == null) {
            synchronized ((SocketCipher.class)) {
                if (_instance == null) {
                    _instance = new SocketCipher();
                }
            }
        }
        return _instance;
    }

    /**
     * If any step throws, the error is logged and the ciphers not yet built stay null.
     */
    private SocketCipher() {
        try {
            mExchangeKey = CommonUtil.getUUID();
            SecretKeySpec eks = new SecretKeySpec(mExchangeKey, AES_ALGORITHM);
            IvParameterSpec eips = new IvParameterSpec(IV.getBytes());
            mExchangeDecryptCipher = Cipher.getInstance(AES_TRANSFORMATION);
            mExchangeDecryptCipher.init(Cipher.DECRYPT_MODE, eks, eips);
            X509EncodedKeySpec eks2 = new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT));
            PublicKey publicKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(eks2);
            mRSAEncryptCipher = Cipher.getInstance(RSA_TRANSFORMATION);
            mRSAEncryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } catch (Exception e) {
            mLogger.error(e.getMessage());
        }
    }

    public byte[] getExchangeKey() {
        return mExchangeKey;
    }

    /**
     * Null or empty input is ignored; otherwise both account ciphers are rebuilt with the shared
     * IV, replacing any earlier key.
     */
    public void setAccountKey(byte[] accountKey) {
        if (accountKey == null || accountKey.length <= 0)
            return;
        try {
            SecretKeySpec aks = new SecretKeySpec(accountKey, AES_ALGORITHM);
            IvParameterSpec aips = new IvParameterSpec(IV.getBytes());
            synchronized (mEncryptLock) {
                mAccountEncryptCipher = Cipher.getInstance(AES_TRANSFORMATION);
                mAccountEncryptCipher.init(Cipher.ENCRYPT_MODE, aks, aips);
            }
            synchronized (mDecryptLock) {
                mAccountDecryptCipher = Cipher.getInstance(AES_TRANSFORMATION);
                mAccountDecryptCipher.init(Cipher.DECRYPT_MODE, aks, aips);
                // Wakes a decrypt call parked in wait because account-encrypted data arrived
                // before the key.
                mDecryptLock.notifyAll();
            }
        } catch (Exception e) {
            mLogger.error(e.getMessage());
        }
    }

    /**
     * Returns the tag with the encrypted bytes, or null if any step throws.
     */
    Pair<Byte, byte[]> encrypt(GeneratedMessageV3 message) {
        synchronized (mEncryptLock) {
            try {

                // Only server-bound packages are checked by type; a ToClientPackageEntity, and any
                // server-bound type other than VersionCheck and Verify, goes to the account cipher
                // below.
                if (!(message instanceof PackageProto.ToClientPackageEntity)) {
                    PackageProto.ToServerPackageEntity toServerPackage = (PackageProto.ToServerPackageEntity)message;
                    switch (toServerPackage.getType()) {
                        case VersionCheck:
                            return new Pair<>(ENCRYPT_NONE, message.toByteArray());
                        case Verify:
                            // Re-initializes the RSA cipher on every Verify package, using the
                            // Base64 key in the swiftlink.relay.publicKey system property when set
                            // and the built-in key otherwise.
                            mRSAEncryptCipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64.decode(System.getProperty("swiftlink.relay.publicKey", RSA_PUBLIC_KEY), Base64.DEFAULT))));
                            // RSA can only encrypt limited-size blocks, so encrypt block by block
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(message.toByteArray());
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            byte[] block = new byte[MAX_RSA_ENCRYPT_LENGTH];
                            // read returns -1 once input is exhausted; a 300-byte message becomes
                            // three doFinal calls on 117, 117 and 66 bytes, with the outputs
                            // concatenated.
                            int readSize = inputStream.read(block, 0, MAX_RSA_ENCRYPT_LENGTH);
                            while (readSize > 0) {
                                outputStream.write(mRSAEncryptCipher.doFinal(block, 0, readSize));
                                readSize = inputStream.read(block, 0, MAX_RSA_ENCRYPT_LENGTH);
                            }
                            byte[] result = outputStream.toByteArray();
                            inputStream.close();
                            outputStream.close();
                            return new Pair<>(ENCRYPT_RSA, result);

                    }
                }
                // Until setAccountKey succeeds, messages go out unencrypted and tagged
                // ENCRYPT_NONE.
                if (mAccountEncryptCipher == null) {
                    mLogger.error("No account encrypt cipher");
                    return new Pair<>(ENCRYPT_NONE, message.toByteArray());
                }
                return new Pair<>(ENCRYPT_AES_ACCOUNT, mAccountEncryptCipher.doFinal(message.toByteArray()));
            } catch (Exception e) {
                mLogger.error(e.getMessage());
                return null;
            }

        }
    }

    /**
     * Returns plaintext for the tag, or null when the tag is unknown or decryption throws;
     * ENCRYPT_NONE returns the input array itself.
     */
    byte[] decrypt(byte encryptType, byte[] data) {
        mLogger.debug("Decrypt type:" + encryptType);
        synchronized (mDecryptLock) {
            switch (encryptType) {
                case ENCRYPT_NONE:
                    return data;
                case ENCRYPT_AES_ACCOUNT:
                    try {
                        if (mAccountDecryptCipher == null) {
                            mLogger.warn("wait for account key");
                            // wait releases mDecryptLock so setAccountKey can install the cipher;
                            // after at most one second it proceeds, and any exception yields null
                            // below.
                            mDecryptLock.wait(1000);
                        }
                        return mAccountDecryptCipher.doFinal(data);
                    } catch (Exception e) {
                        mLogger.error(e.getMessage());
                        return null;
                    }
                default:
                    try {
                        if (encryptType == ENCRYPT_AES_EXCHANGE) {
                            return mExchangeDecryptCipher.doFinal(data);
                        }
                        mLogger.error("invalid decrypt type:" + encryptType);
                    } catch (Exception e) {
                        mLogger.error(e.getMessage());
                    }
                    return null;
            }
        }
    }
}
