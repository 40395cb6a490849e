/*
 * Creates the Rocket entry activity under Robolectric and passes its onResp a BaseResp carrying a
 * chosen error code. Code 0 gives the success toast and finishes the activity. An unrecognised
 * code, 7 here, finishes the activity without any toast.
 */
package com.taobao.taobao.rocketapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rocket.android.opensdk.message.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RocketEntryActivityTest {

    private static BaseResp resp(int code) {
        // An empty anonymous subclass is enough, since only errorCode is set.
        BaseResp resp = new BaseResp() {
        };
        resp.errorCode = code;
        return resp;
    }

    @Test
    public void flychatAnswerOfSuccessIsToastedAndTheEntryCloses() {
        // The share app calls this exported entry back by its component, which the manifest declares.
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), RocketEntryActivity.class.getName());
        // resolveActivity is non-null only if the manifest declares the activity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        RocketEntryActivity activity = Robolectric.buildActivity(RocketEntryActivity.class, start).create().get();
        activity.onResp(resp(0));

        // The expected text is the Chinese for "share succeeded".
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownFlychatCodeClosesWithoutAToast() {
        // Built without an intent, unlike the first test. Create alone must not show a toast
        // either.
        RocketEntryActivity activity = Robolectric.buildActivity(RocketEntryActivity.class).create().get();
        activity.onResp(resp(7));

        // Null means no toast was shown at any point in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
