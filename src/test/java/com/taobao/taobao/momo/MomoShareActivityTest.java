/*
 * Starts the Momo share entry activity with a title and a link but no Momo app id registered. It
 * expects the activity to toast the failure text and finish during create.
 */
package com.taobao.taobao.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MomoShareActivityTest {

    @Test
    public void shareWithNoMomoAppIdRegisteredToastsTheFailureAndCloses() {
        // The share app calls this exported entry back by its component, which the manifest declares.
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), MomoShareActivity.class.getName());
        // resolveActivity is non-null only if the manifest declares the activity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        // putExtra returns the same intent, so start and intent are one object.
        Intent intent = start
                .putExtra("com.ut.share.title", "title")
                .putExtra("com.ut.share.link", "https://example.invalid/item");
        // Only create runs, so the toast and the finish must both happen in onCreate.
        MomoShareActivity activity = Robolectric.buildActivity(MomoShareActivity.class, intent).create().get();

        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
