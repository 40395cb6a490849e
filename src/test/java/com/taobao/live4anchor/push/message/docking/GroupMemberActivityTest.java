/*
 * Routes a group member-edit link through the app's navigation setup, checks that it resolves to
 * GroupMemberActivity, then runs that activity with the routed intent. Between create and start,
 * the test registers a do-nothing message service under key "im_cc" for both the activity's
 * identifier and the shared identifier, so that the later lifecycle steps find a service. The
 * checks cover the activity staying open, its title, the contact list having an adapter and the
 * confirm button starting disabled. Both registrations are removed at the end.
 */
package com.taobao.live4anchor.push.message.docking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.init.job.NavInitJob;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/** A group's member-edit link is turned into the live group edit page, which opens the member picker. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

    /** A message service that hands out its sub-services and never answers. */
    private static Object silent(Class<?> type) {
        // Each call that returns an interface type gets a new proxy of the same kind, so chained
        // sub-service lookups keep working; any other call returns null. New proxies are made one
        // level per call, never in advance.
        return Proxy.newProxyInstance(GroupMemberActivityTest.class.getClassLoader(), new Class[]{type},
                (p, m, args) -> m.getReturnType().isInterface() ? silent(m.getReturnType()) : null);
    }

    @Test
    public void memberEditLinkOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // Running the init job installs the navigation rules that toUri needs to find a handler
        // for the link.
        new NavInitJob().execute("NavInitJob");

        // toUri returns true when the link was handled; the intent it started is then read back
        // from the application's shadow.
        assertTrue(Nav.from(app).toUri("http://tb.cn/n/im/group/member_edit?targetId=0_G_1&member_edit_mode=2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Resolving against the package manager checks that the manifest maps the routed intent to
        // the member activity.
        assertEquals(GroupMemberActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());

        // Only create() runs here, because the services must be registered once the activity has
        // its identifier but before start and resume use them.
        ActivityController<GroupMemberActivity> controller = Robolectric.buildActivity(GroupMemberActivity.class, started).create();
        GroupMemberActivity activity = controller.get();
        IDataSDKServiceFacade data = (IDataSDKServiceFacade) silent(IDataSDKServiceFacade.class);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, activity.getIdentifier(), "im_cc", data);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc", data);
        // visible() attaches the window, so findViewById over the content behaves as it does on a
        // device.
        controller.start().resume().visible();

        assertFalse(activity.isFinishing());
        assertEquals("添加群成员", activity.getTitle().toString());
        assertNotNull(((ListView) activity.findViewById(R.id.contact_list)).getAdapter());
        assertFalse(activity.findViewById(R.id.select_choose_ok_btn).isEnabled());
        // Unregistering both keys keeps this proxy out of the global container for later tests.
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, activity.getIdentifier(), "im_cc");
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
    }
}
