/*
 * Answers the music detail request from a canned response file, found in the directory named by
 * the mtop.responses system property, and checks what the listener receives. While the answer is
 * present, a request for m42 loads its listen url. Once the property is cleared, a second request
 * for the same item first gets the item kept from the earlier answer and then a failure.
 */
package com.taobao.taopai.material.request.musicurl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A music item's detail (its play URL) requested for the music pages, kept for the next lookup. */
@RunWith(RobolectricTestRunner.class)
public class MusicUrlBusinessTest {

    /**
     * Records each callback as one string, in order, so that whole sequences can be compared.
     */
    static class Listener implements MusicUrlListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        @Override public void onMusicLoaded(MusicItemBean item) { calls.add("loaded " + item.listenUrl); }
        @Override public void onFail(String code, String msg) { calls.add("fail " + code); }
    }

    /**
     * Polls up to 300 times at 10 ms, idling the main looper each round, until the listener has n
     * calls. On timeout it returns quietly and the assertions then catch the short list.
     */
    private static void waitFor(Listener l, int n) throws InterruptedException {
        for (int i = 0; i < 300 && l.calls.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearResponses() {
        // The property is cleared after each test, so a canned answer does not last beyond the
        // test that set it.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void answeredItemIsLoadedAndServedFromCacheWhenTheNetworkFails() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The file is named after the api that the request asks for.
        Files.write(new File(dir, "mtop.alibaba.tspeditor.material.music.detail.json").toPath(),
                ("{\"api\":\"mtop.alibaba.tspeditor.material.music.detail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"listenUrl\":\"http://example.invalid/m.mp3\",\"refrainStartTime\":3}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Listener first = new Listener();
        new MusicUrlBusiness(new MusicUrlParams("m42", 1), first).request();
        waitFor(first, 1);
        assertEquals(Collections.singletonList("loaded http://example.invalid/m.mp3"), first.calls);

        System.clearProperty("mtop.responses");
        Listener second = new Listener();
        new MusicUrlBusiness(new MusicUrlParams("m42", 1), second).request();
        // Two calls are awaited: the kept item, then the failure of the request that now has no
        // answer. Only the fail prefix is checked, not the code.
        waitFor(second, 2);
        assertEquals("loaded http://example.invalid/m.mp3", second.calls.get(0));
        assertEquals(2, second.calls.size());
        assertEquals(true, second.calls.get(1).startsWith("fail "));
    }
}
