/*
 * Gives WXBlueImageView a bitmap and captures the "color" event that it fires through its held
 * component. The event must report the commonest colour of the bottom row as hue and value.
 * RGB2HSV is also checked on its own for grey, for black, and for a hue that would fall below
 * zero.
 */
package com.alibaba.aliweex.adapter.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXBlueImageViewTest {

    @Test
    public void theBottomRowsCommonestColourIsSentAsHsv() {
        final List<Map<String, Object>> colours = new ArrayList<>();
        // Only "color" events are kept; the component is built with null arguments because only
        // fireEvent is used.
        WXBlueImage component = new WXBlueImage(null, null, null) {
            @Override
            public void fireEvent(String type, Map<String, Object> params) {
                if ("color".equals(type)) {
                    colours.add(params);
                }
            }
        };
        WXBlueImageView view = new WXBlueImageView(RuntimeEnvironment.getApplication());
        view.holdComponent(component);
        // A 3×2 white bitmap: two of the three bottom-row pixels are set to (51,102,153), so that
        // colour outnumbers white in that row.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 1, Color.rgb(51, 102, 153));
        bitmap.setPixel(1, 1, Color.rgb(51, 102, 153));
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
        assertEquals(1, colours.size());
        // For (51,102,153), blue is the maximum, so hue = 60 × ((51 − 102) / (153 − 51)) + 240 =
        // 60 × (−0.5) + 240 = 210. Value is the maximum, 153, on the 0–255 scale.
        assertEquals(210f, (Float) colours.get(0).get("h"), 0.01f);
        assertEquals(153f, (Float) colours.get(0).get("v"), 0.01f);
    }

    @Test
    public void aGreyOrBlackColourHasZeroHueAndSaturation() {
        // For grey, max equals min, so hue is 0; for black, max is 0, so saturation is 0.
        assertEquals(0f, WXBlueImageView.RGB2HSV(128, 128, 128)[0], 0.01f);
        assertEquals(0f, WXBlueImageView.RGB2HSV(0, 0, 0)[1], 0.01f);
    }

    @Test
    public void aRedHueBelowZeroWrapsAround() {
        // For (255,0,127.5), red is the maximum: 60 × ((0 − 127.5) / 255) = −30, which wraps to
        // 330 once 360 is added.
        assertEquals(330f, WXBlueImageView.RGB2HSV(255, 0, 127.5f)[0], 0.01f);
    }
}
