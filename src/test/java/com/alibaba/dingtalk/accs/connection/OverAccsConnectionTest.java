package com.alibaba.dingtalk.accs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message SDK's push connection (what AccsManager opens): with no push channel up it reports not connected and sends
 * nothing (an empty data id).
 */
@RunWith(RobolectricTestRunner.class)
public class OverAccsConnectionTest {

    @Test
    public void withoutPushChannelNothingIsSent() {
        // AccsManager.init also binds the native ark bridge (library "aim"), which the JVM lacks;
        // the connection it opens is this one.
        OverAccsConnection manager = new OverAccsConnection(RuntimeEnvironment.getApplication(), "accs-impaas");

        assertFalse(manager.isConnected());
        assertEquals("", manager.sendData("im", new byte[] {1, 2}));
    }

    @Test
    public void theServiceAccsManagerRegistersIsDeclared() throws Exception {
        // AccsManager.init hands the push SDK this service's class name, which it starts by intent.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(AccsBridgeService.class.getName(), app.getPackageManager()
                .getServiceInfo(new ComponentName(app, AccsBridgeService.class), 0).name);
    }
}
