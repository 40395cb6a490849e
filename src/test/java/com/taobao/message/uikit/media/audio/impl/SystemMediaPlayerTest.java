/*
 * Creates a SystemMediaPlayer with the application and counts its onComplete calls while
 * headset-unplug broadcasts are sent. One unplug while the player lives completes the play. One
 * unplug after destory adds nothing, which shows its receiver no longer acts.
 */
package com.taobao.message.uikit.media.audio.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.audio.OnAudioPlayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The voice player registers its headset receiver; unplugging the headset ends the playing voice. */
@RunWith(RobolectricTestRunner.class)
public class SystemMediaPlayerTest {

    @Test
    public void unpluggingTheHeadsetCompletesThePlay() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        // as the chat's audio message view makes it
        SystemMediaPlayer player = new SystemMediaPlayer(app);
        List<String> events = new ArrayList<>();
        // Only onComplete is recorded, so the count reflects completions alone.
        player.setOnAudioPlayListener(new OnAudioPlayListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onSpeakerChanged(int streamType) {
            }
        });

        // A state of 0 in ACTION_HEADSET_PLUG marks the headset as unplugged. Idling the main
        // looper delivers the broadcast to registered receivers before the count is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());

        player.destory();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }
}
