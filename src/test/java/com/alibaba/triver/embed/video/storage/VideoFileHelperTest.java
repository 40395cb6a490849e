/*
 * Checks getSaveDirectory under both external-storage states, set with ShadowEnvironment. Mounted
 * storage gives a path ending in the fixed folder with a trailing slash, and that folder exists on
 * disk after the call. Unmounted storage gives null and a toast with the asserted text. Both cases
 * run in one test, so the state is read on each call.
 */
package com.alibaba.triver.embed.video.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoFileHelperTest {

    @Test
    public void saveFolderIsMadeOnMountedStorageAndAnUnmountedCardIsToldToTheUser() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String dir = VideoFileHelper.getSaveDirectory(context);
        assertTrue(dir.endsWith("/Taobao/"));
        assertTrue(new File(dir).isDirectory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(VideoFileHelper.getSaveDirectory(context));
        assertEquals("请检查SD卡", ShadowToast.getTextOfLatestToast());
    }
}
