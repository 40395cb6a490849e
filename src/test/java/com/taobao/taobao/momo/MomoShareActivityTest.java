package com.taobao.taobao.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Momo share page hands the extras to the share SDK and closes with the SDK's answer (no SDK here: a failure). */
@RunWith(RobolectricTestRunner.class)
public class MomoShareActivityTest {

    @Test
    public void aFailedShareIsToldAndThePageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomoShareActivity.class)
                .putExtra("com.ut.share.title", "t")
                .putExtra("com.ut.share.link", "https://m.example/item");
        MomoShareActivity activity = Robolectric.buildActivity(MomoShareActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
