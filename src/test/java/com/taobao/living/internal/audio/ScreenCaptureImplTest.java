/*
 * Clears the shared capture grant, starts ScreenCaptureImpl at 720 by 1280, and records the error
 * code its callback reports. Code 2 is expected, and a later stop must return normally.
 */
package com.taobao.living.internal.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen capture for the live stream needs the user's screen-capture grant before it starts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureImplTest {

    @Test
    public void startWithoutAProjectionGrantReportsErrorTwo() {
        ScreenCaptureManager.getInstance().setMediaProjectIntent(null);
        // One-element array, so the anonymous callback can write the code that the assertion reads
        // afterwards.
        final int[] code = {0};
        ScreenCaptureImpl capture = new ScreenCaptureImpl();
        capture.setScreenEventCallback(new ScreenCapture.ScreenEventCallback() {
            @Override public void onCaptureStarted() { }
            @Override public void onError(int c, String message) { code[0] = c; }
            @Override public void onCaptureStopped() { }
        });
        capture.start(720, 1280, 0);
        assertEquals(2, code[0]);
        capture.stop();
    }
}
