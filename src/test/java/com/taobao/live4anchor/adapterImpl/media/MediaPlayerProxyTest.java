package com.taobao.live4anchor.adapterImpl.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.taolive.sdk.ui.media.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's player from the creator wraps the media player's view and passes the player's events on
 * with itself as the player; after destroy it has no view and passes nothing on.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerProxyTest {
    @Test
    public void eventsReachListenersUntilDestroyed() {
        IMediaPlayer player = new MediaPlayerProxy.MediaPlayerCreator().createInstance();
        assertNull(player.getView());
        player.createInstance(RuntimeEnvironment.getApplication());
        assertNotNull(player.getView());

        List<Object> seen = new ArrayList<>();
        player.addOnCompletionListener(mp -> seen.add(mp));
        player.addOnErrorListener((mp, what, extra) -> seen.add(what));
        MediaPlayerProxy proxy = (MediaPlayerProxy) player;
        proxy.onError(null, -10000, 0);
        proxy.onCompletion(null);
        assertEquals(-10000, seen.get(0));
        assertSame(player, seen.get(1));

        player.destroy();
        proxy.onCompletion(null);
        assertNull(player.getView());
        assertEquals(2, seen.size());
    }
}
