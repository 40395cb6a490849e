/*
 * Feeds gesture benefit messages into the AnchorMessageEngine singleton and reads the detect type
 * that the push engine's GestureCompat plugin ends up with. The read happens once after
 * initGesture and again after OnGestureDestroy, on the same plugin object.
 */
package com.taobao.pelrerix_opensdk.extend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.msg.AnchorMessageEngine;
import com.taobao.pelrerix_plugin.compat.GestureCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** A gesture benefit message sets the push engine's gesture plugin to detect its gesture, until the screen ends. */
@RunWith(RobolectricTestRunner.class)
public class ExtendsCompatGestureTest {

    /**
     * Builds a type 12366 message whose msgData holds one anchorBenefits entry with the given
     * gesture and createTime, a gestureDuration of 10, and a recordId of r plus createTime, so
     * each createTime gives a distinct record.
     */
    private static TLiveMsg benefit(String gesture, long createTime) {
        TLiveMsg msg = new TLiveMsg();
        msg.type = 12366;
        msg.data = ("{\"msgData\":{\"anchorBenefits\":[{\"gestureType\":\"" + gesture + "\",\"createTime\":"
                + createTime + ",\"gestureDuration\":10,\"recordId\":\"r" + createTime + "\"}]}}").getBytes();
        return msg;
    }

    @Test
    public void benefitMessageOpensDetectionUntilDestroy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        ExtendsCompat compat = new ExtendsCompat();

        compat.initGesture(push, activity);
        // The message enters through deduplication under the "PM" tag rather than being handed to
        // a listener directly.
        AnchorMessageEngine.getInstance().deduplication("PM", benefit("fingerHeart", 5));
        // Advances the paused main looper by 1.5 seconds so that work posted by the benefit
        // handling runs before the read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        GestureCompat plugin = (GestureCompat) push.findLiveMediaPlugin("gesture");
        // After fingerHeart, the plugin's mDetectType reads 12.
        assertEquals(12, plugin.mDetectType);

        // The plugin reference taken above is kept, so the next check reads the same object after
        // destroy.
        compat.OnGestureDestroy();
        AnchorMessageEngine.getInstance().deduplication("PM", benefit("newYear", 6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After destroy, the newYear message no longer changes the plugin, so mDetectType keeps
        // the 12 that fingerHeart set.
        assertEquals(12, plugin.mDetectType);
    }
}
