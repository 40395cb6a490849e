/*
 * Drives UploadListenerImp's callbacks by hand. Starting the cover upload shows a dialog, a video
 * progress of 100 is displayed as 99%, and a video upload error closes the dialog and shows a
 * retry toast. The dialog is read back as Robolectric's latest dialog, so it must be the one the
 * listener showed.
 */
package com.taobao.live4anchor.register.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settle-in upload dialog shows progress capped at 99% and closes with a toast on failure. */
@RunWith(RobolectricTestRunner.class)
public class UploadListenerImpTest {
    @Test
    public void progressThenFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UploadListenerImp listener = new UploadListenerImp(activity);
        listener.onCoverUploadStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Progress 100 goes in but "99%" is expected, so the displayed value is capped below 100.
        listener.onVideoUploadProgress(100);
        assertEquals("上传中 99%", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // The test passes arbitrary error strings and expects the dismissal and the fixed toast
        // text.
        listener.onVideoUploadError("E", "d", "m");
        assertFalse(dialog.isShowing());
        assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
