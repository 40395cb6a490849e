/*
 * Asks a SpeechRecognizer to recognise a clip with no engine available and waits for its callback,
 * which must arrive with isComplete false.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tixel.himalaya.business.AppConfig;
import com.taobao.tixel.himalaya.business.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Recognition of a video's speech: its audio is extracted, then recognized. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {

    /** Without the engine the audio separation fails, and the caller hears so instead of waiting. */
    @Test
    public void failedAudioExtractionIsReported() throws Exception {
        AppContext2.init(new AppConfig(RuntimeEnvironment.getApplication()));
        CountDownLatch done = new CountDownLatch(1);
        // Starts true so that a callback reporting false is visible.
        boolean[] complete = {true};
        SpeechRecognizer recognizer = new SpeechRecognizer();
        recognizer.setCallback((sentences, errorCode, isComplete) -> {
            complete[0] = isComplete;
            done.countDown();
        });
        recognizer.recognize("/sdcard/clip.mp4", 0, 1_000_000);
        // Up to 50 rounds, each idling the main looper where the callback may be posted and then
        // waiting 100 ms, about five seconds in all.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        // isComplete false marks the failed run.
        assertFalse(complete[0]);
    }
}
