/*
 * Checks that a signal sent through MtopHandler comes back to its receiver. The test writes a
 * canned reply, named after the api, into a temporary directory and points the mtop.responses
 * property at it. sendData answers at once. The reply's data.result later reaches the signal
 * receiver as UTF-8 bytes, together with an extra map that holds the service and user ids passed
 * to sendData.
 */
package com.taobao.artc.mtop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** RTC signalling over mtop: the reply's data.result goes to the signal receiver with the ids. */
@RunWith(RobolectricTestRunner.class)
public class MtopHandlerTest {

    @After
    public void clearResponses() {
        // System properties live for the whole JVM, so clearing this one keeps the reply directory
        // from reaching later tests.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void replyResultReachesSignalReceiver() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.artc.signal.test";
        // The file name is the api plus .json, and the body carries a SUCCESS ret with data.result
        // set to pong.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api
                + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":\"pong\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        AtomicReference<String> got = new AtomicReference<>();
        AtomicReference<Map<String, String>> extras = new AtomicReference<>();
        MtopHandler handler = new MtopHandler();
        handler.setSignalRecvHandler((id, data, extern) -> {
            extras.set(extern);
            got.set(new String(data, StandardCharsets.UTF_8));
        });
        assertEquals("default", handler.sendData("u1", "s1", "ping", api));
        // Waits at most 300 rounds of 10 ms, about three seconds, and idles the main looper each
        // round so work posted to it runs. The loop ends as soon as the receiver has stored a
        // result.
        for (int i = 0; i < 300 && got.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pong", got.get());
        assertEquals("s1", extras.get().get("serviceId"));
        assertEquals("u1", extras.get().get("userId"));
    }
}
