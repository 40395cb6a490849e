/*
 * Builds the result intent for a chosen track and checks that it carries a MusicResource with the
 * track's id, local path and refrain start. It must also carry the action type "add" and the
 * like-changed flag, passed in as true.
 */
package com.taobao.taopai.business.music.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.res.MusicResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicResultHelperTest {

    @Test
    public void chosenTrackGoesBackAsResourceWithItsLocalFile() {
        MusicInfo info = new MusicInfo();
        info.musicId = "m1";
        info.filePath = "/sdcard/m1.mp3";
        info.refrainStartTime = 1000;
        Intent intent = MusicResultHelper.getSelectMusicIntent(info, "hot", true);
        MusicResource res = intent.getParcelableExtra("select_music");
        assertEquals("m1", res.id);
        assertEquals("/sdcard/m1.mp3", res.musicPath);
        assertEquals(1000, res.refrainStartTime);
        assertEquals("add", intent.getStringExtra("action_type"));
        // The default of false means the assertion passes only if the extra really holds true.
        assertTrue(intent.getBooleanExtra("like_change", false));
    }
}
