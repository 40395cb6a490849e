/*
 * Writes a 400x300 PNG into the cache dir and opens the crop dialog on it with ratio 1:1 and a
 * callback that records the saved path. It taps confirm, then decodes the saved file and checks
 * that it is square and no larger than the image's height.
 */
package com.taobao.tblive_opensdk.publish4.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.tblive_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The crop dialog fits the picked image under a frame of the asked ratio and saves that part. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixCropDialogFragmentTest {
    @Test
    public void confirmSavesTheFramedPartAtTheAskedRatio() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 400 by 300 image; only its size matters, not its content.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PelreRixCropDialogFragment crop = new PelreRixCropDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(PelreRixCropDialogFragment.CROP_URI, Uri.fromFile(picked));
        args.putString(PelreRixCropDialogFragment.CROP_RATIO, "1:1");
        crop.setArguments(args);
        // A one-element array so the anonymous callback can hand back a value the test reads
        // afterwards.
        final String[] saved = new String[1];
        crop.setOnCropCallback(new PelreRixCropDialogFragment.OnCropCallback() {
            @Override
            public void cropRdy(String ret) {
                saved[0] = ret;
            }
        });
        // show only queues the transaction. Executing pending transactions and idling the looper
        // then create the dialog's view before confirm is looked up.
        crop.show(activity.getSupportFragmentManager(), "crop");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        crop.getView().findViewById(R.id.confirm).performClick();

        // Checked right after the click, so cropRdy must be called within the click itself.
        assertNotNull(saved[0]);
        Bitmap result = BitmapFactory.decodeFile(saved[0]);
        // A square out of the 400x300 image: at most its height, never the whole picture.
        assertEquals(result.getWidth(), result.getHeight());
        // For example, a 1:1 frame on a 400x300 image can be at most 300 wide, so the width must
        // lie between 1 and 300.
        assertTrue(result.getWidth() > 0 && result.getWidth() <= 300);
    }
}
