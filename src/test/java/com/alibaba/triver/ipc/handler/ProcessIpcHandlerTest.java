/*
 * Registers two app nodes and a created IpcMsgClientService with AppExitRegistry, then hands
 * ProcessIpcHandler a message whose what is 201. The healthy node must exit once, the service must
 * stop itself, and Robolectric's shadow must record the current process as killed.
 */
package com.alibaba.triver.ipc.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.os.Process;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.triver.ipc.AppExitRegistry;
import com.alibaba.triver.ipc.client.IpcMsgClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The main process's exit message (201) exits every app, stops the IPC client and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ProcessIpcHandlerTest {
    /**
     * Counts exit calls on the healthy node; it is a field so the anonymous subclass can change
     * it.
     */
    private int exits;

    @Test
    public void exitMessageClosesAppsThenTheProcess() {
        AppNode failing = new AppNode() {
            @Override
            public void exit() {
                throw new IllegalStateException("gone");
            }
        };
        AppNode app = new AppNode() {
            @Override
            public void exit() {
                exits++;
            }
        };
        // The node whose exit throws is added too. The asserts then show that its exception
        // neither escapes handleMessage nor skips the other node, the service stop or the kill.
        AppExitRegistry.addAppNode(failing);
        AppExitRegistry.addAppNode(app);
        IpcMsgClientService service = Robolectric.buildService(IpcMsgClientService.class).create().get();
        AppExitRegistry.setClientService(service);

        Message msg = Message.obtain();
        msg.what = 201;
        new ProcessIpcHandler().handleMessage(new IpcMessage(msg));

        assertEquals(1, exits);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
