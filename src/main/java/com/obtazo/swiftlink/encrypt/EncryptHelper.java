package com.obtazo.swiftlink.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text encoding for the file-transfer requests and replies sent with encryptData=true
 * (NetRequestUtil, used by FileTransferUtil toward the transfer server and the paired PC).
 *
 * The code names no key or algorithm for these bodies, so the scheme is the plainest one that fits
 * the code around it: the UTF-8 bytes of the text in Base64 without line breaks (Base64.NO_WRAP,
 * as CommonUtil.encodeObj does). HttpUtils reads replies line by line and drops line breaks, which
 * this text never contains. The stand-in servers use the same scheme.
 */
public class EncryptHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Plain text to single-line Base64 of its UTF-8 bytes.
     */
    public static String encrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverse of encrypt. Throws IllegalArgumentException for text that is not Base64.
     */
    public static String decrypt(String encrypted) {
        return new String(Base64.decode(encrypted, Base64.NO_WRAP), UTF_8);
    }
}
