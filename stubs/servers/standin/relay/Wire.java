/*
 * Stands in for the wire code of the relay server and of the paired PC (no such code ships with the
 * app): reading and writing the app's frames (socket/PackageFormat) and the AES cipher that
 * socket/SocketCipher uses for encrypt types 2 and 3. Shared by standin.relay and standin.pc.
 */
package standin.relay;

import com.obtazo.swiftlink.socket.PackageFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Wire {
    public static final byte ENCRYPT_NONE = 0;
    public static final byte ENCRYPT_RSA = 1;
    public static final byte ENCRYPT_AES_EXCHANGE = 2;
    public static final byte ENCRYPT_AES_ACCOUNT = 3;
    /** SocketCipher's IV (SocketCipher.java:34). */
    private static final byte[] IV = "0892029207920300".getBytes();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Wire() {
    }

    /** One whole frame (length prefix included), or null at the end of the stream. */
    public static PackageFormat readFrame(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int length;
        try {
            length = data.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        byte[] frame = new byte[length];
        ByteBuffer.wrap(frame).putInt(length);
        data.readFully(frame, 4, length - 4);
        return PackageFormat.parse(frame);
    }

    /** A frame with no extension, the payload encrypted with key (type 2 or 3), or plain when key is null. */
    public static byte[] frame(byte[] payload, byte[] key, byte aesType) {
        if (key == null) {
            return PackageFormat.create(null, ENCRYPT_NONE, payload).toByteArray();
        }
        return PackageFormat.create(null, aesType, aes(Cipher.ENCRYPT_MODE, key, payload)).toByteArray();
    }

    public static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16 random bytes: a package id or a key. */
    public static byte[] random16() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** As CommonUtil.getUUIDString/getUUIDBytes: 16 big-endian bytes, most significant half first. */
    public static String uuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    public static byte[] uuidBytes(String uuid) {
        UUID u = UUID.fromString(uuid);
        return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
    }
}
