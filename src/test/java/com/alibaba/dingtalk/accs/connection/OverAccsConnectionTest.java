package com.alibaba.dingtalk.accs.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.dingtalk.accs.Connection;
import com.taobao.accs.base.TaoBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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

    /** Records what the connection hands its listeners. */
    private static final class Heard implements Connection.ConnectionListener {
        final List<String> events = new ArrayList<>();

        @Override public void onConnected(TaoBaseService.ConnectInfo info) { events.add("connected"); }
        @Override public void onDisconnected(TaoBaseService.ConnectInfo info) { events.add("disconnected"); }
        @Override public void onReceived(String dataId, String tag, byte[] data) { events.add(dataId + "/" + tag + "/" + data.length); }
        @Override public void onSendDataAfter(String dataId, String tag, byte[] data) { }
        @Override public void onSendDataError(String tag, String dataId, int errorCode) { events.add("error " + dataId + " " + errorCode); }
    }

    @Test
    public void theServiceAccsManagerRegistersHandsPushDataToTheConnection() {
        // AccsManager.init hands the push SDK this service's class name, which it starts by intent.
        Application app = RuntimeEnvironment.getApplication();
        Heard heard = new Heard();
        new OverAccsConnection(app, "accs-impaas").registerListener(heard);
        Intent start = new Intent().setClassName(app, AccsBridgeService.class.getName());
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        AccsBridgeService service = Robolectric.buildService(AccsBridgeService.class, start).create().get();

        TaoBaseService.ExtraInfo extra = new TaoBaseService.ExtraInfo();
        extra.extHeader = new HashMap<>();
        extra.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_TAG, "im");
        service.onData("accs-impaas", "u1", "d1", new byte[] {1, 2}, extra);
        service.onSendData("accs-impaas", "d2", 0, extra);
        service.onSendData("accs-impaas", "d3", -1, extra);

        assertEquals(Arrays.asList("d1/im/2", "error d3 -1"), heard.events);
    }

    @Test
    public void theConnectInfoBroadcastReachesTheConnectionsReceiver() {
        // With the SDK's connect listener switched off, the connection registers its broadcast receiver.
        Application app = RuntimeEnvironment.getApplication();
        Heard heard = new Heard();
        OverAccsConnection connection = new OverAccsConnection(app, "accs-impaas");
        connection.registerListener(heard);
        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo();
        info.isInapp = true;
        info.connected = true;
        app.sendBroadcast(new Intent("com.taobao.accs.intent.action.CONNECTINFO").putExtra("connect_info", info));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("connected"), heard.events);
        assertTrue(connection.isConnected());
    }
}
