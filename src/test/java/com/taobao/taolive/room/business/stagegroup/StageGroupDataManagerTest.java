/*
 * Starts StageGroupDataManager for room 77 with the CDN request type enabled, and checks that the
 * stage data it fetches is posted on EventBus2. A local HttpServer serves as the CDN. The live
 * config lambda supplies the switch, the request type and the base URL, and a listener captures
 * the posted object. The finally block destroys the manager, removes the listener and stops the
 * server even when the assertion fails.
 */
package com.taobao.taolive.room.business.stagegroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StageGroupDataManagerTest {

    @After
    public void clear() {
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void theRoomsStageDataIsPolledFromTheCdnAndPosted() throws Exception {
        // The body's resident.slogan "go" is the value asserted at the end.
        final byte[] body = "{\"refresh\":true,\"delay\":3000,\"liveId\":77,\"resident\":{\"slogan\":\"go\"}}"
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port on the loopback address; the URL below reads it
        // back from server.getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The manager appends the room id to StageGroupCdnUrl, so the base .../stage/ plus "77"
        // reaches this context.
        server.createContext("/stage/77", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final AtomicReference<Object> posted = new AtomicReference<>();
        EventListener2 listener = new EventListener2() {
            @Override
            public String[] observeEvents() {
                // The listener only receives this event name, which is the one the stage data is
                // posted under.
                return new String[]{"om.taobao.taolive.room.stage.group.cdn.data"};
            }

            @Override
            public void onEvent(String event, Object data) {
                posted.set(data);
            }
        };
        EventBus2.getInstance().addListener(listener);
        StageGroupDataManager manager = null;
        try {
            final Map<String, String> config = new HashMap<>();
            config.put("EnableStepGroupon", "true");
            config.put("StepGrouponReqType", "cdn");
            config.put("StageGroupCdnUrl", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/stage/");
            // Keys absent from the map fall back to the default the caller passes.
            TLiveAdapter.getInstance().setLiveConfig((namespace, key, def) -> config.containsKey(key) ? config.get(key) : def);

            manager = new StageGroupDataManager(RuntimeEnvironment.getApplication());
            manager.start("77");
            // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper so the
            // posted event is delivered. It stops once posted holds a value.
            for (int i = 0; i < 200 && posted.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("go", ((StageCDNData) posted.get()).resident.slogan);
        } finally {
            if (manager != null) {
                manager.onDestroy();
            }
            EventBus2.getInstance().removeListener(listener);
            server.stop(0);
        }
    }
}
