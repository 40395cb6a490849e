/*
 * Sends a package-added broadcast to PackageReceiver and waits for DeviceRiskChecker to be set up,
 * which happens off the test thread. The checker's static fields are reset first, so that a setup
 * left over from an earlier test cannot make the check pass.
 */
package com.ali.money.shield.mssdk.receiver;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.ali.money.shield.mssdk.core.DeviceRiskChecker;

import mtopsdk.mtop.intf.Mtop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An install broadcast sets the device risk checker up: its Mtop instance comes ready in the background. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @Test
    public void installBroadcastReadiesTheRiskChecker() throws Exception {
        DeviceRiskChecker.initialized = false;
        DeviceRiskChecker.mtop = null;
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"));
        new PackageReceiver().onReceive(RuntimeEnvironment.getApplication(), added);
        // Polls up to 200 times at 50 ms each, about 10 seconds in all, because the setup runs in
        // the background. The loop ends as soon as initialized turns true.
        for (int i = 0; i < 200 && !DeviceRiskChecker.initialized; i++) {
            Thread.sleep(50);
        }
        assertTrue(DeviceRiskChecker.initialized);
        // The checker must hold the very Mtop instance for the application context, not a separate
        // one.
        assertSame(Mtop.instance(RuntimeEnvironment.getApplication()), DeviceRiskChecker.mtop);
    }
}
