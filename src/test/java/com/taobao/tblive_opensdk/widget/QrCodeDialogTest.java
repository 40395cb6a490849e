package com.taobao.tblive_opensdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.pelrerix_opensdk.util.PushViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share QR code dialog shows the link as a 300 dp square code, and none for an empty link. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDialogTest {

    @Test
    public void showsTheLinkAsASquareCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeDialog dialog = new QrCodeDialog(activity, "https://example.com/live?id=1");
        dialog.show();

        assertTrue(dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        Bitmap code = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        int side = PushViewUtils.dip2px(activity, 300);
        assertEquals(side, code.getWidth());
        assertEquals(side, code.getHeight());
        int[] pixels = new int[side * side];
        code.getPixels(pixels, 0, side, 0, 0, side, side);
        int dark = 0;
        for (int p : pixels) {
            if (p == 0xff000000) {
                dark++;
            }
        }
        assertEquals(0xffffffff, code.getPixel(0, 0));
        assertTrue(dark > 0 && dark < pixels.length);
    }

    @Test
    public void emptyLinkShowsNoCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeDialog dialog = new QrCodeDialog(activity, "");
        // The encoder refuses empty text; the dialog catches it (its dismiss() inside onCreate comes
        // before the dialog is showing, so it closes nothing) and sets no code image.
        dialog.show();

        assertEquals(0, ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildCount());
    }
}
