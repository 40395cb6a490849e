/*
 * Inflates DeviceStatView from a ViewStub, feeds a network quality value to the DeviceStatCenter
 * singleton, and checks the badge's text, icons and detail panel. The sleep lets the badge's
 * initial checking period pass in real time before the update arrives. A click on the inflated
 * badge then opens a DxKmpPanel dialog.
 */
package com.taobao.pelrerix_opensdk.widget.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.alilive.framework.mediaplatform.dxkmp.DxKmpPanel;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live screen's device badge: "checking" at first, then what the stat center reports; a tap
 * opens the detail panel with the figures.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatViewTest {

    @Test
    public void lostNetworkFromTheStatCenterShowsTheNetworkIssue() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        DeviceStatView badge = new DeviceStatView(activity);
        // The view inflated from the stub replaces it as child 0 of parent, which the click below
        // relies on.
        badge.onCreateView(stub);
        TextView text = parent.findViewById(R.id.tv_device_detect_text);
        assertEquals("性能检测中", text.getText().toString());

        // The badge keeps "checking" for its first 3 seconds (wall clock).
        Thread.sleep(3100);
        // The update goes to the stat center singleton, not to the badge, so the badge must
        // already be listening for it. The test expects quality 3 to show the no-network text.
        DeviceStatCenter.getInstance().updateNetworkQuality(3);

        assertEquals("无网络", text.getText().toString());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.iv_device_detect_network).getVisibility());
        assertEquals(View.GONE, parent.findViewById(R.id.iv_device_detect_loading).getVisibility());

        parent.getChildAt(0).performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which must be the
        // panel for this cast to succeed.
        DxKmpPanel panel = (DxKmpPanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertNotNull(panel.getData().get("overall"));
        badge.onDestroy();
    }
}
