/*
 * Starts the crop page by explicit component, first checking that the manifest resolves it, and
 * expects the crop view and an action bar titled with the cut string; started with no extras at
 * all, the page must finish during setup.
 */
package com.taobao.taopai.business.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image crop page, declared by class (nothing in the tree names it; ImageSelectorActivity's crop step is MainCropActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImageClipActivityTest {

    @Test
    public void cropPageShowsTheCropViewForTheGivenImage() {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's init does
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        Intent intent = new Intent().setComponent(new ComponentName(app, ImageClipActivity.class))
                .putExtra("IMAGE_PATH", "/sdcard/DCIM/a.jpg");
        // resolveActivity goes through the package manager, so this fails if the manifest stops
        // declaring the activity.
        assertEquals(ImageClipActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ImageClipActivity page = Robolectric.buildActivity(ImageClipActivity.class, intent).setup().get();

        assertNotNull(page.findViewById(R.id.cropview));
        assertEquals(app.getString(R.string.tp_edit_cut), page.getSupportActionBar().getTitle());
    }

    @Test
    public void withoutAnImagePathThePageCloses() {
        // buildActivity without an intent supplies one with no IMAGE_PATH extra, which is the case
        // that closes the page.
        ImageClipActivity page = Robolectric.buildActivity(ImageClipActivity.class).setup().get();

        assertTrue(page.isFinishing());
    }
}
