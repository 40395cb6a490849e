/*
 * Sends the app's low-memory broadcast before and after ServiceManager stops its services, with a
 * listener on the monitor service. The broadcast goes through the LocalBroadcastManager of the
 * application from AnchorApplicationAdapter, which is installed first. initServices starts the
 * monitor and onDestroy stops it, so only the first broadcast is passed on.
 */
package com.taobao.taolive.room.mediaplatform.service.monitor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.alilive.framework.mediaplatform.service.ServiceManager;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media platform's "monitor_service" is the room's monitor: once the platform starts its services, it
 * passes the app's low-memory level to the containers as a number. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixMonitorServiceTest {
    @Test
    public void lowMemoryLevelReachesThePageWhileStarted() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
                TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
        List<String> got = new ArrayList<>();
        ServiceManager services = ServiceManager.getInstance();
        services.getService(ServiceManager.MONITOR_SERVICE).addListener((event, data) -> got.add(event + " " + data));
        // The level travels as the string DANGEROUS in the intent's "level" extra.
        Intent low = new Intent("com.taobao.taobao.JAVA_LOW_MEMORY_ACTION").putExtra("level", "DANGEROUS");

        services.initServices();
        // sendBroadcastSync delivers before it returns, so no looper idling is needed.
        lbm.sendBroadcastSync(low);
        services.onDestroy();
        lbm.sendBroadcastSync(low);

        assertEquals(1, got.size());
        // The level DANGEROUS reaches the page as "2" inside the JSON.
        assertEquals("PelreRixWVPlugin.Event.Monitor.memory {\"level\":\"2\"}", got.get(0));
    }
}
