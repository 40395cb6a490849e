/*
 * Builds the join page's member grid through its config presenter. config.init receives an empty
 * group, a one-member list, the current user's id and the grid presenter, and the grid's list data
 * is read back afterwards. The callback is registered before init and before the click, so it is
 * in place when onItemClick reaches it. It records the member argument and returns true.
 */
package com.taobao.message.groupchat.component.groupjoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.taobao.message.groupchat.component.groupjoin.grid.OverviewListItemDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group's members fill the join page's grid; a user not among them is told so; tapping a member hands that member on. */
@RunWith(RobolectricTestRunner.class)
public class GroupUsersOverviewWidgetPresenterTest {

    @Test
    public void membersFillTheGridAndATapHandsTheMemberOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatConfigPresenter config = new GroupChatConfigPresenter();
        GroupUsersOverviewWidgetPresenter grid = new GroupUsersOverviewWidgetPresenter(activity, config);
        List<GroupMemberVO> tapped = new ArrayList<>();
        // The tapped list collects each member handed to the callback, so the last assertion can
        // compare it by identity with the object put into the member list.
        grid.setUsersOverVIewWidgetPresenterCallback(new GroupUsersOverviewWidgetPresenter.UsersOverVIewWidgetPresenterCallback() {
            @Override
            public boolean onGroupUserItemClick(GroupMemberVO owner, GroupMemberVO member, GroupVO group) {
                tapped.add(member);
                return true;
            }
        });
        GroupMemberVO alice = new GroupMemberVO();
        alice.targetId = "1001";
        alice.nickName = "Alice";

        // The user id "2002" differs from the only member's targetId "1001", so the current user
        // is outside the list. The last argument is null.
        config.init(new GroupVO(), Collections.singletonList(alice), "2002", grid, null);

        // Both results follow from the input above: the user is not among the members, and the
        // empty GroupVO with one plain member yields no owner.
        assertFalse(config.isInGroup.get().isInGroup);
        assertNull(config.getOwner().get());
        // Index 0 is Alice's cell because she is the only member, and its content carries her
        // nickName.
        OverviewListItemDataObject cell = grid.getListData().get(0);
        assertEquals("Alice", cell.content);
        // The view argument is null; the cell alone is enough to reach the callback with Alice.
        grid.onItemClick(null, cell);
        assertSame(alice, tapped.get(0));
    }
}
