/*
 * Opens the AI stream test screen with a canned reply for its API on disk and captures standard
 * output. It then polls until the screen has printed its arrow marker, which shows that the answer
 * came back to the screen. The After method puts System.out back and clears the reply-folder
 * property, so later tests see neither the capture nor the canned reply.
 */
package com.taobao.live4anchor.aiAgent.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The AI stream test screen asks the agent a question in stream mode as it opens and hears the answer's packet. */
@RunWith(RobolectricTestRunner.class)
public class AIStreamTestActivityTest {
    /**
     * Holds the real System.out so restore can put it back after the test swaps in its capture
     * stream.
     */
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setOut(out);
        // Clearing the property keeps this test's reply folder from serving replies to tests that
        // run after it.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void openingAsksInStreamModeAndHearsThePacket() throws Exception {
        String api = "mtop.taobao.pelrerix.portal.ai.agenrt.connect.test";
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply file is named after the API plus ".json", and its JSON repeats the api and
        // version with a SUCCESS ret code, so it looks like a normal successful reply.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"data\":\"先打开美颜面板\"}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer at once and the polling loop can see
        // it without waiting for a flush.
        System.setOut(new PrintStream(printed, true, "UTF-8"));

        Robolectric.buildActivity(AIStreamTestActivity.class).setup();
        // The loop runs at most 150 rounds of 20 ms, about 3 s, and stops early once the marker
        // appears; each round idles the main looper so callbacks posted from the request thread
        // get to run.
        for (int i = 0; i < 150 && !printed.toString("UTF-8").contains("------->"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(printed.toString("UTF-8").contains("------->"));
    }
}
