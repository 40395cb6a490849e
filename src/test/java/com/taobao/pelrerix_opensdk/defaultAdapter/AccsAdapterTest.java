/*
 * Runs the app's AdapterInit, registers a state listener on the ACCS adapter that TLiveAdapter
 * then holds, and sends a CONNECTINFO broadcast carrying a ConnectInfo. The listener hears it
 * once, and after the listener is removed a repeated broadcast reaches no one.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IAccsStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ACCS adapter the app's start sets hands connection-state broadcasts to its listeners while it has any. */
@RunWith(RobolectricTestRunner.class)
public class AccsAdapterTest {

    @Test
    public void connectionStateReachesListenersUntilTheLastIsRemoved() {
        // AdapterInit.init installs the adapters, so getIAccsAdapter below returns the adapter
        // under test.
        AdapterInit.init();
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Each call is recorded as ok/code/message, so one string shows all three arguments.
        IAccsStateListener listener = (ok, code, msg) -> heard.add(ok + "/" + code + "/" + msg);
        TLiveAdapter.getInstance().getIAccsAdapter().addAccsStateListener(app, listener);

        TaoBaseService.ConnectInfo info = new TaoBaseService.ConnectInfo();
        info.errorCode = -7;
        info.errordetail = "lost";
        // The broadcast uses the CONNECTINFO action and the connect_info extra, with errorCode -7
        // and detail lost.
        Intent state = new Intent("com.taobao.accs.intent.action.CONNECTINFO").putExtra("connect_info", info);
        app.sendBroadcast(state);
        // The broadcast is handled on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener got ok false, code -7 and message lost.
        assertEquals("[false/-7/lost]", heard.toString());

        TLiveAdapter.getInstance().getIAccsAdapter().removeAccsStateListener(app, listener);
        app.sendBroadcast(state);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry: once its only listener is removed, the same broadcast adds nothing.
        assertEquals(1, heard.size());
    }
}
