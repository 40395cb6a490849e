/*
 * Starts GroupJoinActivity under Robolectric with a group id and a user id. Before that, it
 * registers one dynamic proxy as every data service the page looks up. The proxy completes at once
 * any call whose last argument is a DataCallback. Both tests register under two identifiers and
 * the im_cc channel and unregister in finally. The first test checks that the group's name is
 * shown, and the second that an empty group result hides the progress layout.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;

/** The declared group join page, opened for a group the user isn't in, shows that group. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinActivityTest {

    /**
     * One proxy implements all five interfaces, so every registration below can hand out the same
     * object.
     */
    private static final Class<?>[] SERVICES = {IDataSDKServiceFacade.class, IGroupService.class,
            IGroupMemberService.class, IProfileService.class, IRelationService.class};

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheGroupToJoin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        Group group = new Group();
        group.setTargetId("g1");
        group.setDisplayName("粉丝群");
        group.setMembers(Collections.singletonList(Target.obtain("3", "101")));
        // Answers only calls whose last argument is a DataCallback, with onData then onComplete on
        // the calling thread; every other call just returns null.
        Object data = Proxy.newProxyInstance(getClass().getClassLoader(), SERVICES, (p, m, a) -> {
            if (a != null && a[a.length - 1] instanceof DataCallback) {
                DataCallback<Object> cb = (DataCallback<Object>) a[a.length - 1];
                // Only the group query receives the test group; every other callback gets an empty
                // list.
                cb.onData("listGroupWithGroupIds".equals(m.getName()) ? Collections.singletonList(group) : new ArrayList<>());
                cb.onComplete();
            }
            return null;
        });
        // Covers both the identifier built from the intent's user id 2299 and the one from the
        // no-argument getIdentifier.
        String[] ids = {TaoIdentifierProvider.getIdentifier("2299"), TaoIdentifierProvider.getIdentifier()};
        for (String id : ids) {
            for (Class<?> type : SERVICES) {
                // Registration is keyed by interface, identifier and channel im_cc, so each of the
                // five types is registered under both identifiers.
                GlobalContainer.getInstance().register((Class<Object>) type, id, "im_cc", data);
            }
        }
        try {
            // The intent names the activity by class name; the next assertion checks that the
            // package manager resolves it to GroupJoinActivity.
            Intent intent = new Intent().setClassName(app, GroupJoinActivity.class.getName()).putExtra("groupId", "g1").putExtra("userId", "2299");
            assertEquals(GroupJoinActivity.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());

            // setup() runs the full create, start and resume sequence, so loading started in any
            // of these steps has begun.
            GroupJoinActivity page = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
            // Idling the main looper runs the work posted to the main thread, so the name view is
            // filled before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("粉丝群", ((TextView) page.findViewById(R.id.group_head_name)).getText().toString());
        } finally {
            // Removes every pair registered above, so the proxy does not leak into other tests
            // through the global container.
            for (String id : ids) {
                for (Class<?> type : SERVICES) {
                    GlobalContainer.getInstance().unregister(type, id, "im_cc");
                }
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGroupThatNoLongerExistsEndsTheLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        // The group query finds nothing, as for a group that was disbanded.
        Object data = Proxy.newProxyInstance(getClass().getClassLoader(), SERVICES, (p, m, a) -> {
            if (a != null && a[a.length - 1] instanceof DataCallback) {
                DataCallback<Object> cb = (DataCallback<Object>) a[a.length - 1];
                // Every callback, the group query included, gets an empty list.
                cb.onData(new ArrayList<>());
                cb.onComplete();
            }
            return null;
        });
        String[] ids = {TaoIdentifierProvider.getIdentifier("2299"), TaoIdentifierProvider.getIdentifier()};
        for (String id : ids) {
            for (Class<?> type : SERVICES) {
                GlobalContainer.getInstance().register((Class<Object>) type, id, "im_cc", data);
            }
        }
        try {
            // The group id g404 is never found, because every query returns an empty list.
            Intent intent = new Intent().setClassName(app, GroupJoinActivity.class.getName()).putExtra("groupId", "g404").putExtra("userId", "2299");

            GroupJoinActivity page = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Once the looper is idle, an empty group result must leave the progress layout set to
            // GONE.
            assertEquals(View.GONE, page.findViewById(R.id.group_chat_progressLayout).getVisibility());
        } finally {
            for (String id : ids) {
                for (Class<?> type : SERVICES) {
                    GlobalContainer.getInstance().unregister(type, id, "im_cc");
                }
            }
        }
    }
}
