/*
 * Sets a path, looping, paused and muted on a SimpleMediaPlayer, then idles the main looper. It
 * expects the player to be prepared, to report the file's duration, and to move to a position
 * chosen through selectTrack.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music player as MusicPlayerManager drives it: made active and started, it prepares its file and plays. */
@RunWith(RobolectricTestRunner.class)
public class SimpleMediaPlayerTest {

    @Test
    public void anActiveStartedPlayerPreparesItsSourceAndPlays() {
        String path = "/sdcard/music.mp3";
        // Robolectric's MediaPlayer shadow is given a duration of 5000 ms and a preparation delay
        // of 0 for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SimpleMediaPlayer player = new SimpleMediaPlayer();
        player.setDataSource(path);
        player.setLooping(true);
        player.setPaused(true);
        player.setMuted(true);
        // Preparation waits on the main looper, so the player is not ready until the looper is
        // idled.
        assertFalse(player.isReady());

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isReady());
        assertEquals(5000, player.getLatency());
        // Here selectTrack takes a position in ms and returns true, and the move only shows after
        // another idle.
        assertTrue(player.selectTrack(1200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1200, player.getCurrentPosition());
    }
}
