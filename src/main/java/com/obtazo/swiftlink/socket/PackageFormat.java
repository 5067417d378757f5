/*
 * Builds and reads the binary frame used on the sockets: a 4-byte total length, socket version,
 * extension version, 2-byte extension length, optional extension bytes, an encryption type byte
 * and the payload, big-endian as ByteBuffer defaults. create works out the total length from the
 * parts, toByteArray writes the fields in that order, and parse reads them back from received
 * bytes.
 */
package com.obtazo.swiftlink.socket;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class PackageFormat {
    private static final byte SOCKET_VERSION = 0x1;
    private static final byte EXTENSION_VERSION = 0x1;
    /**
     * Header size with no extension or payload: 4 for the total length, 1 for each version, 2 for
     * the extension length and 1 for the encryption type, so 4+1+1+2+1 = 9.
     */
    private static final int MIN_PACKAGE_LENGTH = 9;
    private int mTotalLength = 0;
    private byte mSocketVersion = SOCKET_VERSION;
    private byte mExtensionVersion = EXTENSION_VERSION;
    private short mExtensionLength = 0;
    private byte[] mExtensionData = null;
    private byte mEncryptType = 0x0;
    private byte[] mData = null;

    public int getTotalLength() {
        return mTotalLength;
    }

    public byte getSocketVersion() {
        return mSocketVersion;
    }

    public byte getExtensionVersion() {
        return mExtensionVersion;
    }

    public short getExtensionLength() {
        return mExtensionLength;
    }

    public byte[] getExtensionData() {
        return mExtensionData;
    }

    public byte getEncryptType() {
        return mEncryptType;
    }

    public byte[] getData() {
        return mData;
    }

    public byte[] toByteArray() {
        // The buffer is sized from mTotalLength, so the fields must add up to it exactly; create
        // ensures this, e.g. a 20-byte payload with no extension gives 9 + 20 = 29 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(mTotalLength);
        buffer.putInt(mTotalLength);
        buffer.put(mSocketVersion);
        buffer.put(mExtensionVersion);
        buffer.putShort(mExtensionLength);
        if (mExtensionData != null) {
            buffer.put(mExtensionData);
        }
        buffer.put(mEncryptType);
        if (mData != null) {
            buffer.put(mData);
        }

        return buffer.array();
    }

    public static PackageFormat parse(byte[] data) {
        PackageFormat result = new PackageFormat();
        ByteBuffer buffer = ByteBuffer.wrap(data);

        result.mTotalLength = buffer.getInt();
        result.mSocketVersion = buffer.get();
        result.mExtensionVersion = buffer.get();
        result.mExtensionLength = buffer.getShort();
        if (result.mExtensionLength > 0) {
            if (result.mExtensionLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            // The extension is copied out and the position moved past it by hand, so the
            // encryption type byte is read next.
            result.mExtensionData = Arrays.copyOfRange(data, buffer.position(), buffer.position() + result.mExtensionLength);
            ((Buffer) buffer).position(buffer.position() + result.mExtensionLength);
        }
        result.mEncryptType = buffer.get();
        // Bytes after the encryption type up to mTotalLength form the payload; bytes in data
        // beyond mTotalLength are ignored, and with no payload mData stays null.
        if (buffer.position() < result.mTotalLength) {
            if (result.mTotalLength > data.length) {
                throw new BufferUnderflowException();
            }
            result.mData = Arrays.copyOfRange(data, buffer.position(), result.mTotalLength);
        }

        return result;
    }

    public static PackageFormat create(byte[] extension, byte encryptType, byte[] data) {
        PackageFormat result = new PackageFormat();
        int size = MIN_PACKAGE_LENGTH;
        if (extension != null && extension.length > 0) {
            result.mExtensionLength = (short) extension.length;
            result.mExtensionData = extension;
            size += extension.length;
        }

        result.mEncryptType = encryptType;
        // Null and empty payloads are treated alike: mData stays null and nothing is added to the
        // size.
        if (data != null && data.length > 0) {
            result.mData = data;
            size += data.length;
        }

        result.mTotalLength = size;

        return result;
    }
}
