/*
 * Tests Rc4Cipher.encrypt: applying it twice gives back the original bytes, so the same call both
 * seals and unseals a report body. It works on the array it is handed, and null input returns
 * null.
 */
package com.alibaba.motu.tbrest.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class Rc4CipherTest {

    @Test
    public void encryptsReportBodyAndSecondPassRestoresIt() {
        byte[] body = "crash report body".getBytes(StandardCharsets.UTF_8);
        // encrypts in place: the array handed in comes back sealed
        byte[] sealed = Rc4Cipher.encrypt(body.clone());
        assertFalse(Arrays.equals(body, sealed));
        // A second pass over the sealed array restores the original bytes exactly.
        assertArrayEquals(body, Rc4Cipher.encrypt(sealed));
    }

    @Test
    public void nullInputGivesNull() {
        assertNull(Rc4Cipher.encrypt(null));
    }
}
