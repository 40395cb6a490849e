/*
 * Drives the page that a scanned group link routes to and checks where that page sends the user
 * next. The shared scan helper registers two proxies: a facade that returns null for every call,
 * and a group service whose queryGroup hands back the given list. The helper then resolves the
 * link through Nav, creates the page for user 2299 and drains the main looper. It unregisters both
 * proxies and returns the intent of the next activity the page started. A one-group list leads to
 * the confirm page, with the group as an extra. An empty list leads to the error page, which is
 * then created so its title can be checked.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IGroupService;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A scanned group QR link (the page that link opens) for a group the user isn't in opens the group's card; one for a group that is gone shows the error page. */
@RunWith(RobolectricTestRunner.class)
public class GroupScanCodeResultActivityTest {

    @Test
    public void aGroupTheUserIsNotInOpensItsCard() {
        Group group = new Group();
        group.setTargetId("g1");
        // The group's only member has id "1", not the scanning user 2299, which is what makes this
        // the not-a-member case.
        group.setMembers(Arrays.asList(Target.obtain("3", "1")));
        Intent card = scan(Arrays.asList(group));
        assertEquals(GroupCodeConfirmActivity.class.getName(), card.getComponent().getClassName());
        // The confirm page receives the whole Group as a Serializable extra; checking its target
        // id shows the right group got through.
        assertEquals("g1", ((Group) card.getSerializableExtra("group")).getTargetId());
    }

    @Test
    public void aGroupThatIsGoneShowsTheErrorPage() {
        // An empty query result is what the page sees for a group that no longer exists.
        Intent error = scan(Collections.<Group>emptyList());
        // Resolved against the manifest instead of reading the component, so the check holds
        // whether the intent names its target directly or by route.
        assertEquals(MsgCenterErrorActivity.class.getName(),
                error.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        // The error intent's extras drive the page built here, so the title shown comes from what
        // the scan page put in them.
        MsgCenterErrorActivity page = Robolectric.buildActivity(MsgCenterErrorActivity.class, error).create().get();
        assertEquals("该群已不存在", ((TextView) page.findViewById(R.id.msgcenter_error_title)).getText().toString());
    }

    /**
     * Returns null if the page started nothing; callers would then fail with a
     * NullPointerException at getComponent or resolveActivity.
     */
    @SuppressWarnings("unchecked")
    private Intent scan(List<Group> found) {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        String identifier = TaoIdentifierProvider.getIdentifier("2299");
        // Registered so that a lookup of the facade finds an object; any call on it returns null.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> null));
        GlobalContainer.getInstance().register(IGroupService.class, identifier, "im_cc",
                (IGroupService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IGroupService.class}, (p, m, a) -> {
                    // The list given by the caller is delivered synchronously, with the callback
                    // taken as the second argument.
                    if ("queryGroup".equals(m.getName())) {
                        ((DataCallback<List<Group>>) a[1]).onData(found);
                    }
                    return null;
                }));
        // Nav builds the intent from the scanned link; the next assertion proves the manifest
        // routes it to the scan result page.
        Intent intent = Nav.from(RuntimeEnvironment.getApplication()).c("http://huodong.m.taobao.com/act/ygwwhp.html?targetId=g1");
        assertEquals(GroupScanCodeResultActivity.class.getName(),
                intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        // userId is added after resolution; it selects the account whose identifier the proxies
        // are registered under.
        intent.putExtra("userId", "2299");
        GroupScanCodeResultActivity page = Robolectric.buildActivity(GroupScanCodeResultActivity.class, intent).create().get();
        // Drains posted main-thread work, so any navigation the query result triggers has happened
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContainer.getInstance().unregister(IGroupService.class, identifier, "im_cc");
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, "im_cc");

        // Only the first activity started since the page was built is returned.
        return shadowOf(page).getNextStartedActivity();
    }
}
