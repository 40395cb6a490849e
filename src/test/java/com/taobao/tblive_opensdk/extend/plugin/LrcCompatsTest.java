/*
 * Calls handleInitLrc twice on one push instance with two different ids. It checks that the plugin
 * found under "lrc" is the same object after both calls and is an LrcCompat, so the second call
 * does not replace the first registration.
 */
package com.taobao.tblive_opensdk.extend.plugin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.lego.VideoProcessor;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_plugin.compat.LrcCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subtitle plugin is registered on the push engine once; a later call keeps the first one. */
@RunWith(RobolectricTestRunner.class)
public class LrcCompatsTest {

    @Test
    public void lrcPluginIsRegisteredOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        LrcCompats compats = new LrcCompats();

        compats.handleInitLrc(push, "1001");
        // Kept so it can be compared by identity after the second call, which passes a different
        // id, 1002.
        VideoProcessor first = push.findLiveMediaPlugin("lrc");
        compats.handleInitLrc(push, "1002");

        assertSame(first, push.findLiveMediaPlugin("lrc"));
        assertTrue(first instanceof LrcCompat);
    }
}
