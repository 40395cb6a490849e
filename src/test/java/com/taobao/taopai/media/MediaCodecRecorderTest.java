/*
 * Builds a recorder whose encoder factory always throws an IOException naming the requested mime,
 * gives it a microphone track whose every method returns null, and starts it. The start reaches
 * the listener before attachRenderer returns, and a second attachRenderer throws
 * IllegalStateException. The failed video encoder arrives later through the main looper as the
 * listener's second event.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.recorder.RecorderListener;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.RecorderStartConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The recorder: a start is heard at once, a second start is refused, and an encoder that can't be made reaches the listener as an error. */
@RunWith(RobolectricTestRunner.class)
public class MediaCodecRecorderTest {

    @Test
    public void anEncoderThatCantBeMadeReachesTheListener() throws Exception {
        List<Object> events = new ArrayList<>();
        MediaCodecRecorder recorder = new MediaCodecRecorder(null, RuntimeEnvironment.getApplication(),
            format -> { throw new IOException("no encoder for " + format.getString("mime")); }, Looper.getMainLooper());
        recorder.setListener(new RecorderListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onError(Throwable error) { events.add(error); }
        });
        // a microphone track with no frames to give: the recording goes on without audio
        recorder.setClip((MediaTrackEndpoint) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {MediaTrackEndpoint.class}, (proxy, method, args) -> null));
        RecorderStartConfig config = new RecorderStartConfig();
        // The output goes to the application's cache directory.
        config.outputPath = RuntimeEnvironment.getApplication().getCacheDir() + "/clip.mp4";
        config.targetWidth = 720;
        config.targetHeight = 1280;

        // The start event is already recorded when attachRenderer returns, before the main looper
        // has been idled.
        recorder.attachRenderer(config);
        assertEquals("start", events.get(0));
        assertEquals(3, recorder.getState());
        try {
            recorder.attachRenderer(config);
            fail("a second start must be refused");
        } catch (IllegalStateException expected) {
        }

        // Up to 200 rounds of 10 ms, each idling the main looper so that the error posted there
        // reaches the listener.
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        recorder.close();
        assertEquals(2, events.size());
        // The event is turned into a string, so a failed check prints it. Its text has to carry
        // the factory's message for the video/raw request.
        assertTrue(String.valueOf(events.get(1)), String.valueOf(events.get(1)).contains("no encoder for video/raw"));
    }
}
