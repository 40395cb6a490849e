/*
 * Checks that the notice editor, opened with a link naming group g1 and the user id 2299, fills
 * its text box from the group service. The test registers a proxy IGroupService under the
 * identifier derived from that user. It builds and creates the activity, then drains the main
 * looper so posted work runs. The proxy is unregistered before the EditText is read. The proxy
 * answers queryGroup by passing a one-group list to the callback in its second argument, and
 * returns null for every call.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

/** The group notice page opened on a group's link shows that group's notice. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeEditActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheGroupsNotice() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        String identifier = TaoIdentifierProvider.getIdentifier("2299");
        Group group = new Group();
        group.setTargetId("g1");
        GroupContent content = new GroupContent();
        content.setNotice("今晚八点开播");
        group.setContent(content);
        // Registered under the same identifier and key the activity must resolve for userId 2299;
        // if they differed, the page would not find this service and the box would stay empty.
        GlobalContainer.getInstance().register(IGroupService.class, identifier, "im_cc",
                (IGroupService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IGroupService.class}, (p, m, a) -> {
                    // Only queryGroup is answered, and it is answered synchronously inside the
                    // call, with the callback taken from the second argument.
                    if ("queryGroup".equals(m.getName())) {
                        ((DataCallback<List<Group>>) a[1]).onData(Collections.singletonList(group));
                    }
                    // Null suits void methods; a proxied method with a primitive return type would
                    // throw on this null.
                    return null;
                }));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNoticeEditActivity.class);
        // targetId g1 in the link must match the group the proxy returns.
        intent.setData(Uri.parse("http://tb.cn/n/im/group/notice?targetId=g1&groupRole=3"));
        intent.putExtra("userId", "2299");

        GroupNoticeEditActivity page = Robolectric.buildActivity(GroupNoticeEditActivity.class, intent).create().get();
        // Runs the tasks the activity posted to the main thread during create, so the text is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before the assertion, so a failing assertion does not leave the proxy in the
        // shared container.
        GlobalContainer.getInstance().unregister(IGroupService.class, identifier, "im_cc");

        assertEquals("今晚八点开播", ((EditText) page.findViewById(R.id.group_notice_edittext)).getText().toString());
    }
}
