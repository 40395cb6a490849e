/*
 * Shows GreenScreenSettingPopupWindow over a GreenScreenCompat subclass and a DecorateData with
 * empty green screen data, then moves its sliders and taps reset. Scale progress reaches the
 * compat as a fraction of 100 through setCameraScale. Similarity progress reaches both the compat
 * and mGreenScreenData.similer.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.greenscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The green screen settings: sliders start at the key's values and move the camera scale, the key and the
 * decorate data; reset gives 40. */
@RunWith(RobolectricTestRunner.class)
public class GreenScreenSettingPopupWindowTest {

    @Test
    public void slidersSetTheGreenScreenKeyAndResetRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous override record the scale that the popup passes
        // in.
        final float[] scale = {0f};
        // No stream is attached, so the camera layout that setCameraScale resizes is absent: record the scale.
        GreenScreenCompat compat = new GreenScreenCompat() {
            @Override
            public void setCameraScale(float s) {
                scale[0] = s;
            }
        };
        DecorateData data = new DecorateData();
        // GreenScreenData is an inner class, so it is created through the DecorateData instance it
        // belongs to.
        data.mGreenScreenData = data.new GreenScreenData();
        GreenScreenSettingPopupWindow popup = new GreenScreenSettingPopupWindow(activity, compat, data);
        popup.show();

        SeekBar similar = popup.findViewById(R.id.kb_similar_seekbar);
        // The scale slider starts at 100, which is a scale of 1.
        assertEquals(100, ((SeekBar) popup.findViewById(R.id.kb_scale_seekbar)).getProgress());
        ((SeekBar) popup.findViewById(R.id.kb_scale_seekbar)).setProgress(75);
        // Progress 75 out of 100 reaches setCameraScale as 0.75.
        assertEquals(0.75f, scale[0], 0.001f);
        similar.setProgress(60);
        // Similarity progress 60 becomes 0.6 on the compat and 0.6 in the stored data.
        assertEquals(0.6f, compat.getGreenScreenSimilarity(), 0.001f);
        assertEquals(0.6f, data.mGreenScreenData.similer, 0.001f);

        popup.findViewById(R.id.greenscreen_reset_similarity).performClick();
        // Reset moves the slider back to 40, which writes 0.4 to the data and shows 40 in the
        // value label.
        assertEquals(40, similar.getProgress());
        assertEquals(0.4f, data.mGreenScreenData.similer, 0.001f);
        assertEquals("40", ((TextView) popup.findViewById(R.id.kb_similar_value_textview)).getText().toString());
    }
}
