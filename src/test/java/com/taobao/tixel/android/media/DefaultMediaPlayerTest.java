/*
 * Runs DefaultMediaPlayer through its SurfaceOutput interface on Robolectric's ShadowMediaPlayer.
 * The path is registered with a duration and no preparation delay, then opened and configured. The
 * player is not ready until the main looper is idled, and is ready and playing afterwards.
 */
package com.taobao.tixel.android.media;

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

/** The seek-mode player as the edit player drives it: opened and made active, it prepares its file and plays. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMediaPlayerTest {

    @Test
    public void anOpenedActivePlayerPreparesItsSourceAndPlays() {
        String path = "/sdcard/clip.mp4";
        // MediaInfo(4000, 0): a 4000 ms duration and zero preparation delay, so preparation
        // completes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        SurfaceOutput player = new DefaultMediaPlayer();
        player.open(path, null, null);
        player.setPaused(true);
        player.setMuted(true);
        assertFalse(player.isReady());

        // Idling the main looper runs the queued prepare callback; only after this does isReady
        // turn true.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isReady());
        assertTrue(player.isPlaying());
        assertTrue(player.isMuted());
        // getLatency returns the 4000 registered as the media duration.
        assertEquals(4000, player.getLatency());
    }
}
