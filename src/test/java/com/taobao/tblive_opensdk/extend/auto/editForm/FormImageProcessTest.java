/*
 * Builds a form with the two image views that FormImageProcess finds by id and hands it to
 * FormImageProcess. It then taps the logo and checks that the picker dialog fragment is added
 * under its tag, with ImageGalleryFragment in the picker's container.
 */
package com.taobao.tblive_opensdk.extend.auto.editForm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.decorate.gallery.fragment.ImageGalleryFragment;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.extend.decorate.gallery.ImagePickerDialogFragment;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Tapping the form's logo opens the image picker, which shows the device's gallery. */
@RunWith(RobolectricTestRunner.class)
public class FormImageProcessTest {
    @Test
    public void logoTapOpensThePickerOnTheGallery() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout form = new FrameLayout(activity);
        TUrlImageView logo = new TUrlImageView(activity);
        // The ids must match the ones FormImageProcess looks for; the cover view is added too,
        // though only the logo is tapped.
        logo.setId(R.id.brand_image_view);
        TUrlImageView cover = new TUrlImageView(activity);
        cover.setId(R.id.form2_cover_view);
        form.addView(logo);
        form.addView(cover);
        // No reference is kept, so the tap reaches FormImageProcess only through the click
        // handling it set on the logo.
        new FormImageProcess(form, activity);

        logo.performClick();
        // Pending transactions are run at once and the main looper is drained, so both the picker
        // and the fragment inside it exist before the lookups.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        // The lookup depends on the tag matching the class's simple name.
        ImagePickerDialogFragment picker = (ImagePickerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ImagePickerDialogFragment");
        assertNotNull(picker);
        assertTrue(picker.getChildFragmentManager().findFragmentById(R.id.image_picker_container)
                instanceof ImageGalleryFragment);
    }
}
