/*
 * Exercises the Bullet share flow under Robolectric. The first test starts the exported entry
 * activity with no Bullet app id registered and expects a failure toast and the activity finishing
 * during create. The second registers an app id and shares title, text, image and link from a
 * plain activity. It records each listener callback's error code and expects a start report
 * followed by a failure, because no messenger app takes the share here.
 */
package com.taobao.taobao.bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BulletEntryActivityTest {

    @Test
    public void shareWithNoBulletAppIdRegisteredToastsTheFailureAndCloses() {
        // The share app calls this exported entry back by its component, which the manifest declares.
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), BulletEntryActivity.class.getName());
        // resolveActivity returns non-null only when the merged manifest declares the activity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        // Only create is run, so the toast and the finish must both happen inside onCreate.
        BulletEntryActivity activity = Robolectric.buildActivity(BulletEntryActivity.class, start).create().get();

        // The expected text is the Chinese for "share failed".
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRegisteredShareStartsAndFailsWhenTheMessengerAppDoesNotTakeIt() {
        ShareAppRegister.registerBullet("bullet-app");
        ShareData data = new ShareData();
        data.setTitle("title");
        data.setText("text");
        data.setImageUrl("https://example.invalid/cover.jpg");
        data.setLink("https://example.invalid/item");
        // The list is final so the anonymous listener can add to it. Because the assertions run
        // right after share, both callbacks must arrive before share returns.
        final List<ShareResponse.ErrorCode> codes = new ArrayList<>();

        ShareApi.getInstance().share(Robolectric.buildActivity(Activity.class).create().get(),
                SharePlatform.Bullet, data, new ShareListener() {
                    @Override
                    public void onResponse(ShareResponse response) {
                        codes.add(response.errorCode);
                    }
                });

        // Exactly two callbacks arrive, in order: ERR_START, then ERR_FAIL.
        assertEquals(2, codes.size());
        assertEquals(ShareResponse.ErrorCode.ERR_START, codes.get(0));
        assertEquals(ShareResponse.ErrorCode.ERR_FAIL, codes.get(1));
    }
}
