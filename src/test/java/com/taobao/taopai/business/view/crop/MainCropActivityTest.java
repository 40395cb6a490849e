/*
 * Opens MainCropActivity through the router's crop address and checks the saved cut. A 40x20 PNG
 * is served from Robolectric's content resolver under a plain path, and a 1:1 crop is requested.
 * The output is captured in a byte stream registered for the output file's uri. Tapping confirm
 * should finish the page with RESULT_OK and write a 20x20 image.
 */
package com.taobao.taopai.business.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** The crop page, declared on the router's crop address (RouteConstants.cropUrl). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCropActivityTest {

    @Test
    public void cropAddressOpensThePageWhichSavesTheRatiosCut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is 40 wide by 20 high, so a square crop is bounded by the height.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // This path is never written to disk; it is only the key that the resolver shadow answers
        // for.
        String picture = "/sdcard/DCIM/picture.png";
        File output = new File(app.getCacheDir(), "cut.jpg");
        // The picker hands a plain path; the saved cut goes to the output file's uri.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(picture),
                () -> new ByteArrayInputStream(png.toByteArray()));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures in memory what the page writes to the output uri, so the saved bytes can be
        // decoded afterwards.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.fromFile(output), saved);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.cropUrl))
                .setPackage(app.getPackageName())
                .putExtra("IMAGE_PATH", picture)
                .putExtra("video_cover_crop_ratio_x", 1)
                .putExtra("video_cover_crop_ratio_y", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, output.getPath());
        // Confirms that the crop address, limited to this package, resolves to this activity
        // through its manifest intent filter.
        assertEquals(MainCropActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // setup() runs create, start, resume and visible, so the picture is loaded before the
        // click.
        MainCropActivity activity = Robolectric.buildActivity(MainCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        // Drains the work posted to the main looper, so the save can complete before the result is
        // checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size of the saved image, without allocating pixels.
        BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size(), bounds);
        // The largest 1:1 square in 40x20 is 20x20, so the cut keeps the full height.
        assertEquals(20, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
    }
}
