/*
 * Runs the music loader against canned server answers. The mtop.responses system property names a
 * folder of JSON files, each named after an API, and the loader first looks up the track's detail
 * there. The listener records one line per outcome, and waitFor polls because that outcome is
 * posted back to the main looper. The property is cleared after each test, so a test that sets
 * none gets no answer and must see a single failure.
 */
package com.taobao.taopai.business.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.util.CacheDirs;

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

/** A chosen track is looked up, its file fetched into the material cache and its paths set on it. */
@RunWith(RobolectricTestRunner.class)
public class MusicResourceLoaderTest {

    /**
     * Each callback appends one line: "loaded <path> <refrain>" or "failed". The list is
     * synchronized so the test thread can read it while callbacks append.
     */
    static class Listener implements MusicResourceLoader.MusicLoadListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        @Override public void onMusicResourceLoaded(MusicInfo info) { calls.add("loaded " + info.filePath + " " + info.refrainStartTime); }
        @Override public void onMusicResourceFailed(MusicInfo info) { calls.add("failed"); }
    }

    /**
     * Polls at most 300 times, 10 ms apart (about 3 s), idling the main looper each round so
     * posted callbacks run. It returns once any call is recorded, or on timeout, leaving the
     * caller's assertion to fail.
     */
    private static void waitFor(Listener l) throws InterruptedException {
        for (int i = 0; i < 300 && l.calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MusicInfo music(String id) {
        MusicInfo info = new MusicInfo();
        info.musicId = id;
        info.vendorType = 1;
        return info;
    }

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void downloadedTrackGetsItsPathAndRefrain() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The file name matches the detail API. The answer supplies a download URL on an
        // unreachable host and a refrain start of 3000.
        Files.write(new File(dir, "mtop.alibaba.tspeditor.material.music.detail.json").toPath(),
                ("{\"api\":\"mtop.alibaba.tspeditor.material.music.detail\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"downloadUrl\":\"http://example.invalid/r7.mp3\",\"refrainStartTime\":3000}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // Pre-creates the file at the cache path for id r7 (cache dir + "music_" + id). The
        // assertion expects exactly this path back even though the download host cannot answer.
        File track = new File(CacheDirs.getCacheDir() + "music_r7");
        Files.write(track.toPath(), new byte[] {1});

        Listener listener = new Listener();
        new MusicResourceLoader(listener).loadMusicResource(music("r7"));
        waitFor(listener);

        assertEquals("loaded " + track.getAbsolutePath() + " 3000", listener.calls.get(0));
    }

    @Test
    public void unansweredLookupFails() throws Exception {
        Listener listener = new Listener();
        // No responses folder is set here, so the detail lookup gets no answer and exactly one
        // "failed" must be recorded.
        new MusicResourceLoader(listener).loadMusicResource(music("r8"));
        waitFor(listener);
        assertEquals(Collections.singletonList("failed"), listener.calls);
    }
}
