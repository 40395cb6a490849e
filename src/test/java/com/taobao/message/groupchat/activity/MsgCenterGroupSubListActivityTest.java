package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The virtual group's sub-list (opened by its link) without its group says so and stays open with nothing loaded. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterGroupSubListActivityTest {

    @Test
    public void withoutAGroupItSaysSo() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // the group list opens it by this link, which the manifest routes to it
        android.content.Intent intent = Nav.from(RuntimeEnvironment.getApplication()).c("http://tb.cn/n/im/group/group_sub_list");
        assertEquals(MsgCenterGroupSubListActivity.class.getName(),
                intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        ActivityController<MsgCenterGroupSubListActivity> controller = Robolectric.buildActivity(MsgCenterGroupSubListActivity.class, intent);
        MsgCenterGroupSubListActivity activity = controller.create().get();

        android.view.View toast = ShadowToast.getLatestToast().getView();
        assertEquals("群信息为空，返回", ((android.widget.TextView) toast).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
