/*
 * Runs FetchMusicListBusiness against the mtop client and checks which listener callback fires and
 * what the page model holds. Listener records every callback by name and keeps the success data,
 * and waitFor polls until the first callback arrives while idling the main looper. The first test
 * has no reply file and expects a system failure, with the business no longer requesting. The
 * second writes a reply file for the listbytype api and points mtop.responses at its folder, which
 * clearResponses removes after each test.
 */
package com.taobao.taopai.business.request.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.request.base.MtopRequestListener;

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

import mtopsdk.mtop.domain.MtopResponse;

/** A page of the music list requested through its mtop client. */
@RunWith(RobolectricTestRunner.class)
public class FetchMusicListBusinessTest {

    /**
     * Callbacks may arrive on a thread other than the test's, so calls is a synchronized list and
     * data is volatile. Every call is kept, not just the first, so a test can assert that exactly
     * one callback fired.
     */
    static class Listener implements MtopRequestListener<MusicListModel> {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        volatile MusicListModel data;
        @Override public void onSuccess(MusicListModel d) { data = d; calls.add("success"); }
        @Override public void onFailure(MtopResponse r) { calls.add("failure"); }
        @Override public void onSystemFailure(MtopResponse r) { calls.add("system"); }
    }

    private static void waitFor(Listener l) throws InterruptedException {
        // At most 300 passes of 10 ms, about 3 s; idling the main looper runs callbacks posted
        // there.
        for (int i = 0; i < 300 && l.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void clearResponses() {
        // System properties are process-wide; clearing this one keeps the reply folder from
        // answering later tests.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void withoutNetworkTheListHearsASystemFailure() throws Exception {
        FetchMusicListBusiness business = new FetchMusicListBusiness();
        Listener listener = new Listener();
        business.execute(new FetchMusicListParams(3L, 1), listener);
        waitFor(listener);
        assertEquals(Collections.singletonList("system"), listener.calls);
        // The business must have cleared its requesting state once the failure was delivered.
        assertFalse(business.isRequesting());
    }

    @Test
    public void answeredPageIsParsedWithItsSongs() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply sends every field as a string. The asserts below expect "2" to become the int
        // 2 and "true" the boolean true, while duration stays the string "205000".
        Files.write(new File(dir, "mtop.taobao.mutimediabiz.audio.listbytype.json").toPath(),
                ("{\"api\":\"mtop.taobao.mutimediabiz.audio.listbytype\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"hasNext\":\"true\",\"pageNo\":\"2\",\"list\":[{\"audioId\":\"7\","
                        + "\"duration\":\"205000\",\"url\":\"http://example.invalid/a.mp3\"}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Listener listener = new Listener();
        new FetchMusicListBusiness().execute(new FetchMusicListParams(3L, 2), listener);
        waitFor(listener);
        assertEquals(Collections.singletonList("success"), listener.calls);
        assertNotNull(listener.data);
        assertEquals(2, listener.data.pageNo);
        assertEquals(true, listener.data.hasNext);
        assertEquals("7", listener.data.list.get(0).audioId);
        assertEquals("205000", listener.data.list.get(0).duration);
    }
}
