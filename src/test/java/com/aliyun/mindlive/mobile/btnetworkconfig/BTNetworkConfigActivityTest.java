/*
 * Opens the network-config activity through Robolectric with a view intent. It then checks either
 * the URL its web view last loaded or that the activity is finishing.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.aliyun.mindlive.mobile.btnetworkconfig.browser.BTBrowserWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

/** The network-config page loads the device page for the device it was opened with, and closes without one. */
@RunWith(RobolectricTestRunner.class)
public class BTNetworkConfigActivityTest {
    private BTNetworkConfigActivity open(Intent intent) {
        ActivityController<BTNetworkConfigActivity> controller = Robolectric.buildActivity(BTNetworkConfigActivity.class, intent);
        // The AppCompat theme is set on the built activity before setup() runs its lifecycle, so
        // creation already sees it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void opensDevicePageOfNamedDevice() {
        // The encoded name "Box%201" comes back in the loaded URL as "Box+1", followed directly by
        // a ts parameter. So the name is decoded from the intent and form-encoded again.
        BTNetworkConfigActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("mindlive://bt?deviceName=Box%201")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The web view is expected as the first child of the content frame.
        BTBrowserWebView web = (BTBrowserWebView) content.getChildAt(0);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("deviceName=Box+1&ts="));
    }

    @Test
    public void closesWithoutDeviceName() {
        BTNetworkConfigActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("mindlive://bt")));
        assertTrue(activity.isFinishing());
    }
}
