/*
 * Feeds JSON item arrays to DynamicView.parse and checks the child views it builds. A text item
 * becomes a TextView, an image item becomes a TImageView wrapped in a FrameLayout, and an item
 * without a viewType still takes a slot. Native graphics mode lets the first test draw the image
 * into a real bitmap and read pixels back.
 */
package com.taobao.message.container.ui.component.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.kit.util.Env;
import com.taobao.uikit.feature.view.TImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The header's dynamic row: items become text and shaped image views; an image is clipped to its rounded corners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicViewTest {

    @Test
    public void itemsBecomeViewsAndImagesAreClippedToTheirCorners() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        DynamicView row = new DynamicView(RuntimeEnvironment.getApplication());
        row.parse("[{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"Hi\"}},"
                + "{\"attr\":{\"viewType\":\"localImage\",\"viewValue\":\"none\"},\"style\":{\"width\":750,\"height\":750,\"cornerRadius\":40}}]");

        assertEquals(2, row.getChildCount());
        assertEquals("Hi", ((TextView) row.getChildAt(0)).getText().toString());
        // The image item is not a direct child: its view sits at index 0 inside the FrameLayout in
        // the row's second slot.
        View image = ((FrameLayout) row.getChildAt(1)).getChildAt(0);
        assertTrue(image instanceof TImageView);

        TImageView shaped = (TImageView) image;
        shaped.setImageDrawable(new ColorDrawable(Color.RED));
        // An exact 100 by 100 measure and layout give the view a known size, so the centre and
        // corner pixels checked below are fixed points.
        shaped.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        shaped.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        shaped.draw(new Canvas(bitmap));
        // The centre lies inside the rounded outline and keeps the red fill.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // The top-left pixel falls outside the rounded corner and stays fully transparent (0),
        // which is what shows the clipping.
        assertEquals(0, bitmap.getPixel(0, 0));
    }

    @Test
    public void anItemWithoutAViewTypeGetsAPlaceholder() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        DynamicView row = new DynamicView(RuntimeEnvironment.getApplication());
        // The first item has no viewType. Two children with the text at index 1 mean it still
        // occupies index 0.
        row.parse("[{\"attr\":{\"viewValue\":\"x\"}},{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"Hi\"}}]");

        assertEquals(2, row.getChildCount());
        assertEquals("Hi", ((TextView) row.getChildAt(1)).getText().toString());
    }
}
