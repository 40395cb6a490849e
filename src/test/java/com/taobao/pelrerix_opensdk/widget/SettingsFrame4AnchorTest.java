/*
 * Inflates SettingsFrame4Anchor into an attached ViewStub with no host callback and checks the
 * brightness seek bar. The bar starts at 50, and a completed drag to 80 is stored under
 * "live_brightness".
 */
package com.taobao.pelrerix_opensdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings panel opens without a host callback and keeps a brightness drag. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFrame4AnchorTest {

    @Test
    public void opensAndSavesBrightnessWithoutCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        // The stub is already inside root, so inflation can replace it and the panel's views can
        // be found from root.
        new SettingsFrame4Anchor(activity).onCreateView(stub);

        SeekBar bar = root.findViewById(R.id.light_progress);
        assertEquals(50, bar.getProgress());
        // The change listener is driven directly through the shadow, with fromUser true, because
        // there is no real touch input.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, 80, true);
        listener.onStopTrackingTouch(bar);
        // Read through SharedPreferencesHelper rather than PreferenceUtils; the default 50 would
        // come back if the release did not save.
        assertEquals(80, SharedPreferencesHelper.getInt(activity, "live_brightness", 50));
    }
}
