/*
 * Without a security guard component, SecurityHelper gives a null app key and empty strings for
 * both encryption and decryption. KGB's int and long settings are written and then read back
 * through the application context, with the caller's default returned for keys never written.
 */
package com.ali.money.shield.mssdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keys and stored settings of the risk check when no security guard component is available. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutSecurityGuardThereIsNoAppKeyAndNoCipherText() {
        assertNull(SecurityHelper.getAppKey(context));
        assertEquals("", SecurityHelper.encrypt(context, "data", "key"));
        assertEquals("", SecurityHelper.decrypt(context, "data", "key"));
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        KGB.writeInt(context, "onlineIndex", 4);
        KGB.writeLong(context, "cfgsynctime", 42L);
        // Writing under a null key must not throw; the test only needs the call to pass quietly.
        KGB.writeInt(context, null, 9);
        assertEquals(4, KGB.readInt(context, "onlineIndex", 3));
        assertEquals(42L, KGB.readLong(context, "cfgsynctime", 0));
        // dailyIndex was never written, so the default of 1 comes back.
        assertEquals(1, KGB.readInt(context, "dailyIndex", 1));
        // With no security guard, the stored string is expected to read as empty, just as decrypt
        // does above.
        assertEquals("", KGB.readString(context, "umid", "key"));
    }
}
