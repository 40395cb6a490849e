/*
 * Splits messages with PackageCodec.split and feeds the packages back through assemble, which
 * calls the callback once a message is whole. The codec keeps partly assembled messages between
 * calls, kept apart by message id, and clearAll empties that state after each test.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BLE network config: a message is framed into 20-byte packages and put back together. */
@RunWith(RobolectricTestRunner.class)
public class PackageCodecTest {

    private final List<String> received = new ArrayList<>();
    private final PackageCallback callback = received::add;

    @After
    public void tearDown() {
        PackageCodec.clearAll();
    }

    @Test
    public void splitMessageIsAssembledWhenTheLastPackageArrives() {
        String message = "{\"ssid\":\"home-net\",\"password\":\"0123456789\"}";
        List<byte[]> packages = PackageCodec.split(-1, message);
        assertEquals(3, packages.size());
        assertEquals(20, packages.get(0).length);
        // Each package holds 3 header bytes and up to 17 message bytes. The 43-character message
        // splits 17 + 17 + 9, so the last package is 9 + 3 = 12 bytes.
        assertEquals(message.length() - 34 + 3, packages.get(2).length);
        for (int i = 0; i < packages.size(); i++) {
            PackageCodec.assemble(packages.get(i), callback);
            assertEquals(i == packages.size() - 1 ? 1 : 0, received.size());
        }
        assertEquals(message, received.get(0));
    }

    @Test
    public void emptyDataAndShortPackagesAreRefused() {
        assertNull(PackageCodec.split(1, ""));
        // A two-byte package, shorter than the three header bytes, and a null package are both
        // dropped without a callback.
        PackageCodec.assemble(new byte[]{1, (byte) 128}, callback);
        PackageCodec.assemble(null, callback);
        assertTrue(received.isEmpty());
    }

    @Test
    public void messagesWithOtherIdsDoNotMix() {
        // The 20-character message needs two packages while "bb" fits in one, so "bb" completes
        // between the two halves of the other.
        List<byte[]> a = PackageCodec.split(1, "aaaaaaaaaaaaaaaaaaAA");
        List<byte[]> b = PackageCodec.split(2, "bb");
        PackageCodec.assemble(a.get(0), callback);
        PackageCodec.assemble(b.get(0), callback);
        PackageCodec.assemble(a.get(1), callback);
        assertEquals(2, received.size());
        assertEquals("bb", received.get(0));
        assertEquals("aaaaaaaaaaaaaaaaaaAA", received.get(1));
    }
}
