/*
 * Opens the @ picker the way the app does, by navigating to its link with a bundle that holds the
 * member list under GROUP_MEMBER_LIST. It then builds the activity from the intent Robolectric
 * recorded, clicks the first row and reads the result the activity set. The contacts travel as a
 * Serializable ArrayList.
 */
package com.taobao.message.groupchat.groupat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The group @ picker opens by its link with the members and hands the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class GroupAtActivityTest {

    @Test
    public void theTappedMemberIsReturnedToTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        MessageBoxShareContact member = new MessageBoxShareContact();
        member.setContactType(1);
        member.setUserId("3001");
        member.setDisplayName("Alice");
        ArrayList<MessageBoxShareContact> members = new ArrayList<>();
        members.add(member);
        Bundle bundle = new Bundle();
        bundle.putSerializable(GroupAtActivity.GROUP_MEMBER_LIST, members);
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity returns it so the activity below is built with the same extras.
        Nav.a(app).b(bundle).b("http://mobile.example/n/im/group/group_at");
        Intent started = shadowOf(app).getNextStartedActivity();

        GroupAtActivity activity = Robolectric.buildActivity(GroupAtActivity.class, started).setup().get();
        // The list is taken as the first child of the content frame, so this only works while the
        // picker's content root is the ListView itself.
        ListView rows = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Position 0 and id 0 select Alice, the only row; the view argument is null.
        rows.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked contact comes back as a ForwardingData parcelable under
        // "msg_return_share_profile_card" and carries the user id "3001" given to the contact.
        ForwardingData picked = shadowOf(activity).getResultIntent().getParcelableExtra("msg_return_share_profile_card");
        assertEquals("3001", picked.getUserId());
    }
}
