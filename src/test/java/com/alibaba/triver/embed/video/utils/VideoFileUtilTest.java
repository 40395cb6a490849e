/*
 * Checks FileUtil.getSDPath the same way. With mounted external storage it returns a path ending
 * in the fixed folder and a trailing slash. Once the state is switched to unmounted within the
 * same test, it returns null and shows the same toast text as VideoFileHelper.
 */
package com.alibaba.triver.embed.video.utils;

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

@RunWith(RobolectricTestRunner.class)
public class VideoFileUtilTest {

    @Test
    public void mediaFolderIsUnderTheSdCardOrATipIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtil.getSDPath(context).endsWith("/Taobao/"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(FileUtil.getSDPath(context));
        assertEquals("请检查SD卡", ShadowToast.getTextOfLatestToast());
    }
}
