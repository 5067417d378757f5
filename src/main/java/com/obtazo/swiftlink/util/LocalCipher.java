package com.obtazo.swiftlink.util;

import android.content.Context;
import android.provider.Settings;

import com.obtazo.swiftlink.APShareApplication;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Encrypts values kept in local preferences (the stored account and the account key).
 * AES/CBC/PKCS5Padding, like SocketCipher. Key and IV are the two halves of
 * SHA-256(package name + ANDROID_ID), so they are the same in both processes and across restarts
 * on one device, and nothing has to be stored (no Android key store, which the host lacks).
 */
public class LocalCipher {
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static volatile LocalCipher _instance;

    private final Logger mLogger = Logger.getLogger(LocalCipher.class);
    private final SecretKeySpec mKey;
    private final IvParameterSpec mIv;

    public static LocalCipher getInstance() {
        if (_instance == null) {
            synchronized (LocalCipher.class) {
                if (_instance == null) {
                    _instance = new LocalCipher(APShareApplication.getInstance());
                }
            }
        }
        return _instance;
    }

    private LocalCipher(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest((context.getPackageName() + androidId).getBytes("UTF-8"));
        } catch (Exception e) {
            // SHA-256 and UTF-8 are always present.
            throw new IllegalStateException(e);
        }
        mKey = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), AES_ALGORITHM);
        mIv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
    }

    /**
     * Returns null if encryption fails.
     */
    public byte[] encrypt(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * Reverses encrypt. Returns null for data that was not produced by encrypt on this device.
     */
    public byte[] decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    private byte[] doFinal(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(mode, mKey, mIv);
            return cipher.doFinal(data);
        } catch (Exception e) {
            mLogger.error("Local cipher failed: " + e.getMessage());
            return null;
        }
    }
}
