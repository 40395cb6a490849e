/*
 * Clears the screen-capture grant held by the ScreenCaptureManager singleton.
 * ScreenAudioMixer.start must then return -1, and a later stop must return without throwing.
 */
package com.taobao.living.internal.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mixing the screen's audio into the stream needs the user's screen-capture grant. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAudioMixerTest {

    @Test
    public void startWithoutAProjectionGrantFailsAndStopIsSafe() {
        // The singleton outlives a single test, so the grant is reset first.
        ScreenCaptureManager.getInstance().setMediaProjectIntent(null);
        ScreenAudioMixer mixer = new ScreenAudioMixer();
        assertEquals(-1, mixer.start(RuntimeEnvironment.getApplication()));
        mixer.stop();
    }
}
