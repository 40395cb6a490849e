/*
 * Runs the cover crop round trip. PhotoPicker starts the crop activity for a result from a host
 * activity, and the test reads the captured intent. It then launches the crop activity with that
 * intent and feeds the crop result back through getCroppedPath. The picker and the crop page share
 * only the intent extras and the result intent.
 */
package com.taobao.pelrerix_opensdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.pelrerix_opensdk.publish4.crop.PelreRixCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The cover pick's crop step: the crop page opens on the picked image and answers its cropped path. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    @Test
    public void cropOpensTheCropPageAndReadsItsPath() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker picker = new PhotoPicker(host);
        // An aspect of 16 by 9 becomes the ratio extra "ratio16_9"; the two 500s are not checked
        // here.
        picker.setCropParams(16, 9, 500, 500);
        Uri picked = Uri.parse("file:///sdcard/picked.png");
        picker.startCrop(picked);

        // Robolectric records activities started for a result instead of launching them, so the
        // next one recorded is the crop request.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PelreRixCropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ImageUtils.ACTIVITY_RESULT_CROP, started.requestCode);
        assertEquals("ratio16_9", started.intent.getStringExtra(PelreRixCropActivity.CROP_RATIO));
        assertEquals(picked, started.intent.getParcelableExtra(PelreRixCropActivity.CROP_URI));

        // Builds the crop activity from the captured intent, so it sees exactly the extras the
        // picker set.
        ActivityController<PelreRixCropActivity> crop = Robolectric.buildActivity(PelreRixCropActivity.class, started.intent).setup();
        // cropRdy with a path makes the page finish with RESULT_OK and a result intent carrying
        // that path, which getCroppedPath reads back.
        crop.get().cropRdy("/cache/cropped.png");
        ShadowActivity shadow = shadowOf(crop.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("/cache/cropped.png", picker.getCroppedPath(shadow.getResultIntent()));
    }
}
