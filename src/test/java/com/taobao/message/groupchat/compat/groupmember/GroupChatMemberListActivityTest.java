/*
 * Exercises the group member list page against one dynamic proxy that implements all five data
 * service interfaces. The proxy is registered under both the identifier for user 2299 and the
 * default identifier. Every proxied call whose last argument is a DataCallback is answered
 * synchronously, followed by onComplete. queryGroup yields group g1, listGroupMembersWithMemberIds
 * yields the prepared members, deleteGroupMembers records the requested ids and reports true, and
 * every other call yields an empty list. Each test resolves the route, builds the page, polls the
 * main looper until the list adapter has rows, then reads or acts on those rows. The finally
 * blocks unregister every service so later tests start clean.
 */
package com.taobao.message.groupchat.compat.groupmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.groupchat.GroupChatRouter;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.feature.view.TRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The group member list opened on a group's link shows that group's members. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatMemberListActivityTest {

    /**
     * The same array drives the proxy's interfaces, registration and the unregister loops, so a
     * service added here is covered in all three.
     */
    private static final Class<?>[] SERVICES = {IDataSDKServiceFacade.class, IGroupService.class,
            IGroupMemberService.class, IProfileService.class, IRelationService.class};

    /**
     * Builds a member of g1 with account type "3" and the given id and nickname, matching the
     * targets listed on the group.
     */
    private static GroupMember member(String id, String nick) {
        GroupMember m = new GroupMember();
        m.setTargetId(id);
        m.setAccountType("3");
        m.setNickName(nick);
        m.setGroup(Target.obtain("g1"));
        return m;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheGroupsMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        Group group = new Group();
        group.setTargetId("g1");
        group.setBizType("11");
        // The group's member targets carry ids 101 and 102, the same ids the prepared members
        // carry.
        group.setMembers(Arrays.asList(Target.obtain("3", "101"), Target.obtain("3", "102")));
        List<GroupMember> members = Arrays.asList(member("101", "张三"), member("102", "Bob"));
        // The message data services: the group query finds g1, its member query finds the two members.
        Object data = Proxy.newProxyInstance(getClass().getClassLoader(), SERVICES, (p, m, a) -> {
            // Only callback-style calls are answered, with the callback taken from the last
            // argument; a call with no arguments arrives as a null array and is skipped.
            if (a != null && a[a.length - 1] instanceof DataCallback) {
                DataCallback<Object> cb = (DataCallback<Object>) a[a.length - 1];
                // Picks the answer by method name; any other callback method gets an empty list
                // rather than nothing, so its caller still receives data.
                cb.onData("queryGroup".equals(m.getName()) ? Collections.singletonList(group)
                        : "listGroupMembersWithMemberIds".equals(m.getName()) ? members : new ArrayList<>());
                // onComplete follows onData, so a caller waiting for the end of the result is
                // released too.
                cb.onComplete();
            }
            return null;
        });
        // The proxy goes under both the user-specific and the default identifier, so a lookup by
        // either finds it.
        String[] ids = {TaoIdentifierProvider.getIdentifier("2299"), TaoIdentifierProvider.getIdentifier()};
        for (String id : ids) {
            for (Class<?> type : SERVICES) {
                GlobalContainer.getInstance().register((Class<Object>) type, id, "im_cc", data);
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GroupChatRouter.ROUTE_URL_CHAT_MEMBER_LIST + "?targetId=g1"));
            // Restricting the intent to this app's package means only this app's activities can
            // match the route.
            intent.setPackage(app.getPackageName());
            assertEquals(GroupChatMemberListActivity.class.getName(),
                    intent.resolveActivity(app.getPackageManager()).getClassName());
            intent.putExtra("userId", "2299");

            // setup takes the page through create, start, resume and visible, so its views are
            // attached before the list is read.
            GroupChatMemberListActivity page = Robolectric.buildActivity(GroupChatMemberListActivity.class, intent).setup().get();
            RecyclerView list = page.findViewById(R.id.group_member_list);
            // Polls at most 50 times, sleeping 100 ms and then draining the main looper each time
            // (about 5 seconds in all), for rows that may arrive from other threads; if the list
            // stays empty, the assertions below fail.
            for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Sections: "B" with Bob, "Z" with 张三 (by pinyin).
            List<Object> rows = ((GroupMemberListAdapter) list.getAdapter()).getDataList();
            // Two headers plus two members: the B header at 0, Bob at 1, the Z header at 2 and 张三
            // at 3.
            assertEquals(4, rows.size());
            assertEquals("Bob", ((GroupMemberListDataObject) rows.get(1)).getGroupUserInfo().nickName);
            assertEquals("Z", ((AlphaListDataObject) rows.get(2)).getAlphaContent());
            assertEquals("张三", ((GroupMemberListDataObject) rows.get(3)).getGroupUserInfo().nickName);
            // Only the prefix is checked, so any suffix on the title passes.
            assertTrue(page.getSupportActionBar().getTitle().toString().startsWith("群成员"));
        } finally {
            // Removes every registration made above, whether or not the assertions passed.
            for (String id : ids) {
                for (Class<?> type : SERVICES) {
                    GlobalContainer.getInstance().unregister(type, id, "im_cc");
                }
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondDeleteRemovesOnlyTheNewlySelectedMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        Group group = new Group();
        group.setTargetId("g1");
        group.setBizType("11");
        // 2299 is now listed as a member, alongside 101 and 102.
        group.setMembers(Arrays.asList(Target.obtain("3", "2299"), Target.obtain("3", "101"), Target.obtain("3", "102")));
        GroupMember owner = member("2299", "Owner");
        // Role "2" is set only on the 2299 entry; the other members keep none.
        owner.setGroupRole("2");
        List<GroupMember> members = Arrays.asList(owner, member("101", "张三"), member("102", "Bob"));
        // The owner's member service deletes whatever it is asked to and reports success.
        List<List<String>> deletes = new ArrayList<>();
        Object data = Proxy.newProxyInstance(getClass().getClassLoader(), SERVICES, (p, m, a) -> {
            if (a != null && a[a.length - 1] instanceof DataCallback) {
                DataCallback<Object> cb = (DataCallback<Object>) a[a.length - 1];
                if ("deleteGroupMembers".equals(m.getName())) {
                    List<String> ids = new ArrayList<>();
                    // a[1] is taken as the list of targets to delete; each call's ids go into
                    // their own list, so the record keeps both order and per-call contents.
                    for (Target target : (List<Target>) a[1]) {
                        ids.add(target.getTargetId());
                    }
                    deletes.add(ids);
                    // TRUE tells the page the deletion succeeded.
                    cb.onData(Boolean.TRUE);
                } else {
                    cb.onData("queryGroup".equals(m.getName()) ? Collections.singletonList(group)
                            : "listGroupMembersWithMemberIds".equals(m.getName()) ? members : new ArrayList<>());
                }
                cb.onComplete();
            }
            return null;
        });
        // The signed-in user 2299 is the group's owner.
        String identifierBefore = TaoIdentifierProvider.getIdentifier();
        // The default identifier is read before this call and again after it for registration; the
        // finally block restores the earlier value so the account change does not reach other
        // tests.
        AccountContainer.getInstance().putAccount("anchor2299", new AccountProvider("anchor", 2299L, 3, "cntaobao"));
        String[] ids = {TaoIdentifierProvider.getIdentifier("2299"), TaoIdentifierProvider.getIdentifier()};
        for (String id : ids) {
            for (Class<?> type : SERVICES) {
                GlobalContainer.getInstance().register((Class<Object>) type, id, "im_cc", data);
            }
        }
        try {
            // isEditMode=true opens the page in the mode where tapping rows selects members for
            // deletion.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GroupChatRouter.ROUTE_URL_CHAT_MEMBER_LIST + "?targetId=g1&isEditMode=true"));
            intent.setPackage(app.getPackageName());
            intent.putExtra("userId", "2299");
            GroupChatMemberListActivity page = Robolectric.buildActivity(GroupChatMemberListActivity.class, intent).setup().get();
            TRecyclerView list = page.findViewById(R.id.group_member_list);
            for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Bob is confirmed first and 张三 second, each in its own round of selecting and
            // confirming.
            selectAndConfirm(page, list, "Bob");
            selectAndConfirm(page, list, "张三");

            // Two calls, in order, each with one id: 102 for Bob, then 101 for 张三; a second call
            // that also carried 102 would fail this.
            assertEquals(Arrays.asList(Collections.singletonList("102"), Collections.singletonList("101")), deletes);
        } finally {
            for (String id : ids) {
                for (Class<?> type : SERVICES) {
                    GlobalContainer.getInstance().unregister(type, id, "im_cc");
                }
            }
            // Removing the account and restoring the identifier in finally keeps the signed-in
            // user from leaking into later tests.
            AccountContainer.getInstance().removeAccount("anchor2299");
            // The saved identifier is passed back split after its first character; substring(0, 1)
            // requires it to be at least one character long.
            TaoIdentifierProvider.setIdentifier(identifierBefore.substring(0, 1), identifierBefore.substring(1));
        }
    }

    /** Taps the member's row, then the confirm button of the delete screen. */
    private static void selectAndConfirm(GroupChatMemberListActivity page, TRecyclerView list, String nick) {
        // The rows are fetched again on each call, so a list rebuilt after an earlier delete is
        // searched.
        List<Object> rows = ((GroupMemberListAdapter) list.getAdapter()).getDataList();
        for (int i = 0; i < rows.size(); i++) {
            // Header rows fail the type check; every row whose nickname matches is clicked, so
            // duplicate nicknames would all be selected.
            if (rows.get(i) instanceof GroupMemberListDataObject
                    && nick.equals(((GroupMemberListDataObject) rows.get(i)).getGroupUserInfo().nickName)) {
                // Passes a null view and id 0; only the list and the row position i carry
                // information.
                page.onItemClick(list, null, i, 0);
            }
        }
        // onPrepareOptionsMenu fills this menu with the page's items, and item 0 is clicked as the
        // confirm button.
        RoboMenu menu = new RoboMenu(page);
        page.onPrepareOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(0)).click();
        // Runs the work posted by the delete callback before the next selection or the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the @ picker's link, started for result from a plain activity, resolves to the
     * member list page.
     */
    @Test
    public void theAtPickersLinkOpensTheMemberList() {
        // the link GroupAtHelper opens when "@" is typed in a group chat (the new @ page, on by default)
        android.app.Activity chat = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The chain's last call must return true, and the next check expects an activity to have
        // been started for result from chat.
        assertTrue(com.taobao.android.nav.Nav.a(chat).b(new android.os.Bundle()).b(2004)
                .b("https://app.example/n/im/group/chat_member_list"));
        // Only the started intent is checked, by resolving it against the manifest.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatMemberListActivity.class.getName(),
                started.resolveActivity(chat.getPackageManager()).getClassName());
    }
}
