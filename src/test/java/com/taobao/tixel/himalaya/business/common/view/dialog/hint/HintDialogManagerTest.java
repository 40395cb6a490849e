/*
 * Creates the speech export dialog on a Robolectric activity, checks its layout holds the image
 * view, then touches outside its window and expects it to still be showing.
 */
package com.taobao.tixel.himalaya.business.common.view.dialog.hint;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;

import com.taobao.tixel.himalaya.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintDialogManagerTest {

    @Test
    public void exportDialogShowsTheLoadingImageAndStaysOnOutsideTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener argument is an empty lambda, so only the dialog itself is checked.
        Dialog dialog = HintDialogManager.createSpeechExportDialog(activity, d -> { });
        ImageView image = dialog.findViewById(R.id.common_dialog_im);
        assertNotNull(image);
        dialog.show();
        // A down event at -50, -50 lies outside the decor view, the case where a dialog cancelled
        // on outside touch would close.
        dialog.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                android.view.MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertTrue(dialog.isShowing());
    }
}
