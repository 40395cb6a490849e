/*
 * Calls handleInitMira twice with different live ids and then handleAddMiraFrequency. It checks
 * that the mira plugin on the push engine is a MiraCompat and is still the same object afterwards,
 * so a repeat init keeps the first plugin.
 */
package com.taobao.pelrerix_opensdk.extend;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.lego.VideoProcessor;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_plugin.compat.MiraCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** At live start the push screen registers the item recognizer on the push engine once. */
@RunWith(RobolectricTestRunner.class)
public class ExtendsCompatMiraTest {

    @Test
    public void miraPluginIsRegisteredOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        ExtendsCompat compat = new ExtendsCompat();

        compat.handleInitMira(push, activity, "live1");
        // The first plugin is kept so that assertSame can compare it by reference at the end.
        VideoProcessor first = push.findLiveMediaPlugin("mira");
        // A second init with another live id must not replace the registered plugin.
        compat.handleInitMira(push, activity, "live2");
        // A frequency of 10 is applied through the push engine and must not swap the plugin out
        // either.
        compat.handleAddMiraFrequency(push, 10);

        assertTrue(first instanceof MiraCompat);
        assertSame(first, push.findLiveMediaPlugin("mira"));
    }
}
