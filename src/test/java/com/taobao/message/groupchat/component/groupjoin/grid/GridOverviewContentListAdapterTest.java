/*
 * Builds the adapter from an observable member list and a separate list of operation cells, then
 * creates and binds view holders by position to see which list each position reads and how the
 * holder's views change. With one member, position 0 falls in the members and position 1, one past
 * the last member, falls in the operations. Each binding shows a different layout role: member
 * cells show their text and hide the operation layout, while operation cells hide the head view
 * and use the operation layout.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.container.common.custom.appfrm.ObservableExArrayList;
import com.taobao.message.groupchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The group overview grid lists the members first, then the operation buttons after them. */
@RunWith(RobolectricTestRunner.class)
public class GridOverviewContentListAdapterTest {

    @Test
    public void membersComeFirstThenOperations() {
        Application app = RuntimeEnvironment.getApplication();
        ObservableExArrayList<OverviewListItemDataObject> members = new ObservableExArrayList<>();
        OverviewListItemDataObject member = new OverviewListItemDataObject();
        member.type = OverviewListItemDataObject.TYPE_NORMAL_ITEM;
        member.content = "Alice";
        members.add(member);
        OverviewListItemDataObject invite = new OverviewListItemDataObject();
        invite.type = OverviewListItemDataObject.TYPE_OPERATION_ITEM;
        invite.content = "+";
        // isValid false is what the final assertion expects to see as a disabled operation layout
        // once bound.
        invite.isValid = false;
        GridOverviewContentListAdapter adapter = new GridOverviewContentListAdapter(app,
                R.layout.msg_widget_overview_listitem, members, Collections.singletonList(invite));

        // One member plus one operation gives a count of 2.
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(app);
        // Both holders are created with view type 0; the FrameLayout only serves as the inflation
        // parent.
        OverviewListViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("Alice", first.contentTV.getText().toString());
        assertEquals(View.GONE, first.operationLayout.getVisibility());

        OverviewListViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        // For an operation cell the content "+" goes into the operation layout rather than the
        // member text, and the member head is hidden.
        assertEquals(View.GONE, second.headView.getVisibility());
        assertEquals("+", second.operationLayout.getText().toString());
        assertFalse(second.operationLayout.isEnabled());
    }
}
