package com.obtazo.swiftlink.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.BufferUnderflowException;

import org.junit.Test;

public class PackageFormatTest {

    @Test
    public void frameRoundTripsWithLengthCountingTheHeader() {
        byte[] payload = new byte[20];
        payload[19] = 7;
        byte[] frame = PackageFormat.create(new byte[]{1, 2}, (byte) 3, payload).toByteArray();
        assertEquals(31, frame.length);
        assertEquals(31, frame[3]);

        PackageFormat parsed = PackageFormat.parse(frame);
        assertEquals(3, parsed.getEncryptType());
        assertArrayEquals(new byte[]{1, 2}, parsed.getExtensionData());
        assertArrayEquals(payload, parsed.getData());
    }

    @Test
    public void emptyPayloadIsAbsent() {
        PackageFormat parsed = PackageFormat.parse(PackageFormat.create(null, (byte) 0, new byte[0]).toByteArray());
        assertEquals(9, parsed.getTotalLength());
        assertNull(parsed.getData());
    }

    @Test(expected = BufferUnderflowException.class)
    public void truncatedFrameIsRefused() {
        byte[] frame = PackageFormat.create(null, (byte) 0, new byte[10]).toByteArray();
        byte[] cut = new byte[frame.length - 4];
        System.arraycopy(frame, 0, cut, 0, cut.length);
        PackageFormat.parse(cut);
    }
}
