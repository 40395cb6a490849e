package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The virtual group's sub-list opened without its group says so and stays open with nothing loaded. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterGroupSubListActivityTest {

    @Test
    public void withoutAGroupItSaysSo() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ActivityController<MsgCenterGroupSubListActivity> controller = Robolectric.buildActivity(MsgCenterGroupSubListActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        MsgCenterGroupSubListActivity activity = controller.create().get();

        android.view.View toast = ShadowToast.getLatestToast().getView();
        assertEquals("群信息为空，返回", ((android.widget.TextView) toast).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
