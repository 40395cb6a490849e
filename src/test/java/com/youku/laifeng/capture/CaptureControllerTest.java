/*
 * Starts a CaptureController and follows the speakerphone through the application's AudioManager.
 * start turns the speakerphone on. A headset-plug intent with state 1 turns it off, and state 0
 * turns it back on. stop unregisters the receiver. The receiver is looked up among the
 * application's registered receivers, and onReceive is called directly rather than through a
 * broadcast.
 */
package com.youku.laifeng.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** While a push runs, the capture's headset receiver moves the sound between speaker and headset. */
@RunWith(RobolectricTestRunner.class)
public class CaptureControllerTest {
    @Test
    public void headsetReceiverSwitchesSpeakerWhileCapturing() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        CaptureController capture = new CaptureController(app);
        capture.start(false);
        assertTrue(audio.isSpeakerphoneOn());

        BroadcastReceiver receiver = headsetReceiver(app);
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audio.isSpeakerphoneOn());
        receiver.onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audio.isSpeakerphoneOn());

        capture.stop();
        assertEquals(null, headsetReceiver(app));
    }

    /**
     * Returns the first registered receiver whose filter has the headset-plug action, or null when
     * there is none. The null case is how the test sees that stop removed it.
     */
    private static BroadcastReceiver headsetReceiver(Application app) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)) {
                return wrapper.broadcastReceiver;
            }
        }
        return null;
    }
}
