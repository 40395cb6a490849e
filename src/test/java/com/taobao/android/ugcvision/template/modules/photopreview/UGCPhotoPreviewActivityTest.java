/*
 * Opens the photo preview with string extras and checks the duration label and that tapping the
 * image finishes the activity.
 */
package com.taobao.android.ugcvision.template.modules.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UGCPhotoPreviewActivityTest {

    /** The preview, opened as the picker opens it, shows the slot's length; a tap closes it. */
    @Test
    public void showsTheClipLengthAndClosesOnTap() {
        // All three extras are strings, the duration and index included; the label shows the
        // duration as given with an s suffix, so 3.0 becomes 3.0s.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCPhotoPreviewActivity.class)
                .putExtra("imageUrl", "/sdcard/DCIM/a.jpg").putExtra("clipDuration", "3.0").putExtra("index", "0");
        UGCPhotoPreviewActivity activity = Robolectric.buildActivity(UGCPhotoPreviewActivity.class, intent).setup().get();
        assertEquals("3.0s", ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
        activity.findViewById(R.id.iv_preview).performClick();
        assertTrue(activity.isFinishing());
    }
}
