/*
 * Opens ImageSelectorActivity through the gallery address and checks its title and grid fragment.
 * It then feeds the activity a camera photo with no picker settings and checks that the photo's
 * path comes back as the result. Resolving the address against the app's own manifest makes the
 * first test fail if another activity claims the address or none does.
 */
package com.taobao.taopai.business.share.imgpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** The image picker page, declared on the workflow's imagePicker address (RouteConstants.imageGalleryUrl). */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    @Test
    public void galleryAddressOpensThePickerWithItsGrid() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so only the manifest's own entries can match
        // the address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.imageGalleryUrl))
                .setPackage(app.getPackageName());
        assertEquals(ImageSelectorActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist for the asserts.
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class, intent).setup().get();

        assertEquals("所有图片", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.image_grid) instanceof ImageSelectorFragment);
    }

    @Test
    public void cameraPhotoWithoutPickerConfigIsReturned() {
        ImageSelectorActivity activity = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();

        // The file is never created. The test expects only its path back, as a one-item list under
        // EXTRA_RESULT, with the activity finishing.
        activity.onCameraCaptured(new File("/sdcard/photo.jpg"));

        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("/sdcard/photo.jpg"), shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT));
    }
}
