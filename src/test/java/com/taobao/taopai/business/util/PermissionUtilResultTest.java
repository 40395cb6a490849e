/*
 * Drives PermissionUtil.handlePermissionResult with a Robolectric activity and checks its answer
 * for each request code and grant array. One test sends a camera grant plus a microphone denial,
 * first under a foreign request code and then under the taopai code. The other test sends the
 * empty arrays that a cancelled system request delivers.
 */
package com.taobao.taopai.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The recorder's permission answer: a denied microphone fails the request and toasts its own reason. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilResultTest {

    @Test
    public void deniedMicrophoneFailsWithItsReasonAndOtherRequestCodesPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        // Request code 7 isn't the taopai code, so the same denial still returns true: answers to
        // other codes are not judged.
        assertTrue(PermissionUtil.handlePermissionResult(activity, 7, asked, answers));
        assertFalse(PermissionUtil.handlePermissionResult(activity,
                PermissionUtil.REQUEST_CODE_ASK_TAOPAI_PERMISSIONS, asked, answers));
        // Runs the work queued on the main looper, so a toast posted there is counted by the
        // checks below.
        ShadowLooper.idleMainLooper();

        // Read from the class, so this flag is static state that the failing call set, not state
        // held by the activity.
        assertTrue(PermissionUtil.permissionDenied);
        // Exactly one toast appears, so the granted camera adds no message of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(com.taobao.taopai.business.R.string.taopai_recorder_audio_permission_deny),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledRequestIsNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // Zero-length arrays are how a cancelled request arrives, and they must not count as
        // granted.
        assertFalse(PermissionUtil.handlePermissionResult(activity,
                PermissionUtil.REQUEST_CODE_ASK_TAOPAI_PERMISSIONS, new String[0], new int[0]));
    }
}
