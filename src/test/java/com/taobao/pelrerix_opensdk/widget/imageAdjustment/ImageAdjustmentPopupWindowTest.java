/*
 * Checks that ImageAdjustmentPopupWindow registers one ImageAdjustmentCompat plugin on a real
 * LivePushInstance, looked up by class name, and that a second popup reuses it. Moving the
 * exposure slider then marks the plugin dirty and enabled and writes the value into its label.
 */
package com.taobao.pelrerix_opensdk.widget.imageAdjustment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_plugin.compat.ImageAdjustmentCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.living.api.TBLSConfig;
import com.taobao.tblive_opensdk.common.LivePushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The image adjustment popups share one plugin on the push engine; a slider marks it for applying. */
@RunWith(RobolectricTestRunner.class)
public class ImageAdjustmentPopupWindowTest {

    @Test
    public void popupsShareThePluginAndASliderMarksIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        LivePushControl control = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) ->
                        "getLivePushInstance".equals(method.getName()) ? push : null);

        ImageAdjustmentPopupWindow popup = new ImageAdjustmentPopupWindow(activity, control);
        ImageAdjustmentCompat compat = (ImageAdjustmentCompat) push.findLiveMediaPlugin(ImageAdjustmentCompat.class.getName());
        new ImageAdjustmentPopupWindow(activity, control);
        // A second popup on the same push adds no new plugin, and the lookup still returns the
        // first instance.
        assertSame(compat, push.findLiveMediaPlugin(ImageAdjustmentCompat.class.getName()));
        assertFalse(compat.isDirty);

        ((SeekBar) popup.findViewById(R.id.exposure_seekbar)).setProgress(80);

        // Setting progress in code calls the seek bar's listener with fromUser false, so the
        // popup's handler acts on changes made in code too.
        assertTrue(compat.isDirty);
        assertTrue(compat.mEnable);
        // The label shows the progress value as it is: 80 in, "80" out.
        assertEquals("80", ((TextView) popup.findViewById(R.id.exposure_txt)).getText().toString());
    }
}
