/*
 * Opens the image preview page the way a route does: an ACTION_VIEW intent on the preview address,
 * limited to the app's package, with the parsed params and a start position. The images are handed
 * over through the fragment's shared static list. The test checks that the address resolves to
 * ImagePreviewActivity. It then builds the activity and checks that the pager holds both images,
 * starts on the chosen one and leaves confirm disabled.
 */
package com.taobao.taopai.business.image.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.services.ServiceLocator;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image preview page, declared on the route table's preview address (the workflow's "imagePreview" step). */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void previewAddressPagesThroughTheGivenImagesFromTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        // as the app's init does
        ServiceLocator.imageLoader = ImageFacade.createImageLoader();
        // setPackage restricts resolution to this app's manifest, so the class-name check below
        // tests the app's own route entry.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.imagePreviewUrl))
                .setPackage(app.getPackageName())
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(RouteConstants.imagePreviewUrl)))
                .putExtra("PREVIEW_POSITION", 1);
        // the album hands its images over in memory when they don't fit the extras
        ImagePreviewFragment.mShareMemoryList = new ArrayList<>();
        // There are two images, so a start position of 1 points at the second one, b.jpg.
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"}) {
            MediaImage image = new MediaImage();
            image.setPath(path);
            ImagePreviewFragment.mShareMemoryList.add(image);
        }
        assertEquals(ImagePreviewActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        // A page that finished during setup would fail here, before any pager check runs.
        assertFalse(page.isFinishing());
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Current item 1 matches the PREVIEW_POSITION extra.
        assertEquals(1, pager.getCurrentItem());
        // nothing is checked yet, so the confirm button waits
        View ensure = page.findViewById(R.id.ensure);
        assertFalse(ensure.isEnabled());
    }
}
