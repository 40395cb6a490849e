package com.taobao.taolive.room.mediaplatform.service.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While started, the monitor service passes the app's low-memory level to the page as a number. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixMonitorServiceTest {
    @Test
    public void lowMemoryLevelReachesThePageWhileStarted() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
                TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
        List<String> got = new ArrayList<>();
        PelreRixMonitorService service = new PelreRixMonitorService();
        service.registerMessageCallback(new AbsService.IMessageCallback() {
            @Override
            public void onMessageReceived(String action, String data) {
                got.add(action + " " + data);
            }

            @Override
            public void onPowerMessageReceived(String action, String data, int type) {
            }
        });
        Intent low = new Intent("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION").putExtra("level", "DANGEROUS");

        service.onStart();
        lbm.sendBroadcastSync(low);
        service.onDestroy();

        assertEquals(1, got.size());
        assertEquals("PelreRixWVPlugin.Event.Monitor.memory {\"level\":\"2\"}", got.get(0));
    }
}
