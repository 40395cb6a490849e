package com.taobao.live4anchor.weex;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An icon-font glyph of the weex nav bar is drawn into a drawable the size of its text. */
@RunWith(RobolectricTestRunner.class)
public class WeexIconUtilsTest {
    @Test
    public void glyphBecomesDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BitmapDrawable icon = WeexIconUtils.createIconDrawable(activity, android.R.string.ok);
        assertTrue(icon.getBitmap().getWidth() > 1);
        assertTrue(icon.getBitmap().getHeight() > 1);
    }
}
