/*
 * Opens MainCropActivity on the crop address and inspects its MainCropFragment. Each test uses the
 * same router intent from cropIntent, with a 1:1 ratio and an output file in the cache dir. One
 * test serves a readable 40x20 PNG and checks that the crop view shows it. The other serves bytes
 * that no decoder reads, then checks that confirming leaves the page open with no result and no
 * progress dialog.
 */
package com.taobao.taopai.business.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

/** The crop page's fragment, as the crop address (RouteConstants.cropUrl) opens the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainCropFragmentTest {

    /**
     * The picture path goes in IMAGE_PATH and the output goes as a path string under
     * MediaStore.EXTRA_OUTPUT; ratio_x and ratio_y of 1 ask for a square cut.
     */
    private static Intent cropIntent(Application app, String picture, File output) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.cropUrl))
                .setPackage(app.getPackageName())
                .putExtra("IMAGE_PATH", picture)
                .putExtra("video_cover_crop_ratio_x", 1)
                .putExtra("video_cover_crop_ratio_y", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, output.getPath());
    }

    @Test
    public void thePageShowsThePictureInItsCropView() {
        Application app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = "/sdcard/DCIM/shown.png";
        // Each read gets a fresh stream over the same PNG bytes, so the page can open the picture
        // more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(picture),
                () -> new ByteArrayInputStream(png.toByteArray()));

        MainCropActivity activity = Robolectric.buildActivity(MainCropActivity.class,
                cropIntent(app, picture, new File(app.getCacheDir(), "shown.jpg"))).setup().get();

        // The fragment sits in the activity's container view and is found through the support
        // fragment manager.
        MainCropFragment fragment = (MainCropFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertNotNull(fragment);
        CropImageView crop = fragment.getView().findViewById(R.id.cropImageView);
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(crop.isShown());
        // The view holds the whole 40x20 source, not the 20x20 cut, so the crop happens only on
        // save.
        Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void anUnreadablePictureLeavesThePageOpenWithoutResult() {
        Application app = RuntimeEnvironment.getApplication();
        String picture = "/sdcard/DCIM/gone.png";
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(picture),
                () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));

        MainCropActivity activity = Robolectric.buildActivity(MainCropActivity.class,
                cropIntent(app, picture, new File(app.getCacheDir(), "gone.jpg"))).setup().get();
        activity.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        ShadowLooper.idleMainLooper();

        // The failed save doesn't close the page, so the user can still retry or leave.
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is an activity's default, so this only shows that no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The save failed: its progress dialog is gone again.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
    }
}
