package com.taobao.share.core.globalpop.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The chat banner pop: shown as an overlay only when the app may draw over other apps. */
@RunWith(RobolectricTestRunner.class)
public class SharePopHelperTest {
    @Test
    public void bannerShowsOnlyWithOverlayPermission() {
        SharePopHelper helper = SharePopHelper.instance();
        ShadowSettings.setCanDrawOverlays(false);
        helper.showOnline("", "shop", null, null);
        assertFalse(helper.isAdded);

        ShadowSettings.setCanDrawOverlays(true);
        helper.showOnline("", "shop", "chatPopShow", null);
        assertTrue(helper.isAdded);
        helper.dismissOnline();
        assertFalse(helper.isAdded);
    }
}
