/*
 * Exercises the per-screen store of picked media. It covers one instance per Context between
 * create and destrory, lookups by media id and by slot index, and a check that refuses a picked
 * video with a large reported width until the item has a clip path. The pick helper appends items
 * straight to pickedItemList.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.VideoMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GlobalDataTest {

    /**
     * Builds a picked item for the given media and slot index, adds it directly to the store's
     * list, and returns it so a test can change it later.
     */
    private static GlobalData.PickedItem pick(GlobalData data, com.taobao.android.mediapick.media.Media media, int index) {
        GlobalData.PickedItem item = new GlobalData.PickedItem();
        item.media = media;
        item.index = index;
        data.pickedItemList.add(item);
        return item;
    }

    @Test
    public void picksArePerScreenAndOversizedVideosAreRefusedByClip() {
        Context screen = Robolectric.buildActivity(Activity.class).get();
        GlobalData.create(screen);
        GlobalData data = GlobalData.get(screen);
        assertSame(data, GlobalData.get(screen));

        ImageMedia image = new ImageMedia();
        image.id = 7;
        VideoMedia video = new VideoMedia();
        video.id = 9;
        video.path = "/dcim/big.mp4";
        // Robolectric's shadow retriever reports this width for the video's path, and that width
        // is what makes the first check below fail.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        pick(data, image, 0);
        GlobalData.PickedItem second = pick(data, video, 1);
        // A different object with the same id still counts as picked, so isPicked matches on id
        // rather than on object identity.
        ImageMedia sameId = new ImageMedia();
        sameId.id = 7;
        assertTrue(data.isPicked(sameId));
        assertSame(second, data.findPickedItemByIndex(1));
        assertNull(data.findPickedItemByIndex(2));

        // The check fails on the second item. Idling the main looper lets the posted toast show,
        // and its text starts with the label of that second slot.
        assertFalse(data.check(screen));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("片段2"));
        // Once the video has a clip path, the same check passes.
        second.clipPath = "/clipped.mp4";
        assertTrue(data.check(screen));

        // After destrory, get for the same screen returns a different instance.
        GlobalData.destrory(screen);
        assertNotSame(data, GlobalData.get(screen));
    }
}
