/*
 * Drives the checked-images strip through the preview page. The album is set up with the launcher,
 * three images go in through the shared static list, and the page opens on the first. The strip
 * starts hidden, and checking the shown image reveals it with one entry. After paging to the last
 * image, tapping that entry brings the pager back to the checked one. Main-looper idles after each
 * action let posted UI work run before the checks.
 */
package com.taobao.taopai.business.image.preview.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageLauncher;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The strip of checked images that the preview page (ImagePreviewFragment) adds under its pager. */
@RunWith(RobolectricTestRunner.class)
public class CheckedBottomFragmentTest {

    @Test
    public void aCheckedImageShowsInTheStripAndItsTapPagesBackToIt() {
        ServiceLocator.imageLoader = ImageFacade.createImageLoader(); // as the app's init does
        Uri uri = Uri.parse(RouteConstants.imagePreviewUrl);
        TaopaiParams params = TaopaiParams.from(uri);
        ImageLauncher.launch(params, 9); // as the record page's album button sets the album up
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .putExtra("pissaro_taopai_param", params)
                .putExtra("PREVIEW_POSITION", 0);
        ImagePreviewFragment.mShareMemoryList = new ArrayList<>();
        for (String path : new String[]{"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"}) {
            MediaImage image = new MediaImage();
            image.setPath(path);
            ImagePreviewFragment.mShareMemoryList.add(image);
        }
        ImagePreviewActivity page = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // The strip is found by type among the page's fragments. If none was added, strip stays
        // null and the first assert fails with a NullPointerException.
        CheckedBottomFragment strip = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CheckedBottomFragment) {
                strip = (CheckedBottomFragment) f;
            }
        }
        assertTrue(strip.isHidden()); // nothing checked yet

        // This checks the image at the current position, 0, which is a.jpg.
        page.findViewById(R.id.media_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(strip.isHidden());
        RecyclerView list = strip.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());

        ViewPager pager = page.findViewById(R.id.viewpager);
        // Moving away to c.jpg means the tap below has to page back.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        // The strip's only entry is the image checked at position 0, so tapping it returns the
        // pager from 2 to 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
