/*
 * Gives the HttpDnsBlockBox singleton the application context and expects checksum, encryption and
 * decryption each to return an empty string where the security component is absent.
 */
package com.zenrelin.httpdns;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsBlockBoxTest {

    @Test
    public void withoutSecurityGuardNothingIsSignedOrEncrypted() {
        HttpDnsBlockBox box = HttpDnsBlockBox.getInstance();
        box.setBlackContext(RuntimeEnvironment.getApplication());
        assertEquals("", box.getCheckSum("host.example"));
        assertEquals("", box.encryptString("cache"));
        assertEquals("", box.decryptString("cipher"));
    }
}
