package com.taobao.taopai.business;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareBaseActivityTest {

    @Test
    public void weexBackLeavesThePage() {
        ActivityController<ShareBaseActivity> controller = Robolectric.buildActivity(ShareBaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        ShareBaseActivity activity = controller.setup().get();
        activity.jsCallback = activity.new JsCallback() {
            @Override
            public void call() {
            }
        };
        activity.jsCallback.onBack();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
