/*
 * Builds MessageAdapter directly over three items: an entries header with a fans count of 2, a
 * notice with 3 unread and a current modify time, and a notice left at its defaults. It binds each
 * position into a holder made for that position's view type. No RecyclerView is involved;
 * createItemHolder and bindItem are called in the order a list would call them, with a plain
 * FrameLayout as parent. Each bound row is then checked for which red points and time label are
 * visible.
 */
package com.taobao.live4anchor.push.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.BaseViewHolder;
import com.taobao.live4anchor.push.message.data.PushItemData;
import com.taobao.live4anchor.push.message.data.SecondaryData;
import com.taobao.pelrerix_opensdk.business.TypedObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The message rows show the counts and the unread state they are given. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    @Test
    public void showsCountsUnreadAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecondaryData entries = new SecondaryData();
        entries.fansCount = 2;
        PushItemData unread = new PushItemData();
        unread.lastMessageContent = "直播提醒";
        unread.unReadNum = 3;
        // Using the current time gives the row a real timestamp, which the test expects to be
        // shown.
        unread.modifyTime = System.currentTimeMillis();
        MessageAdapter adapter = new MessageAdapter(activity,
                Arrays.<TypedObject>asList(entries, unread, new PushItemData()));
        FrameLayout parent = new FrameLayout(activity);

        BaseViewHolder first = adapter.createItemHolder(parent, adapter.getItemViewType(0));
        adapter.bindItem(first, 0);
        // fansCount 2 turns on the fans point, while the like point, whose count is left at its
        // default, stays hidden.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.taolive_fans_red_point).getVisibility());
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.taolive_like_red_point).getVisibility());

        BaseViewHolder row = adapter.createItemHolder(parent, adapter.getItemViewType(1));
        adapter.bindItem(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.taolive_pushitem_red_point).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.taolive_pushitem_modifyTime).getVisibility());

        BaseViewHolder last = adapter.createItemHolder(parent, adapter.getItemViewType(2));
        adapter.bindItem(last, 2);
        // A PushItemData left at its defaults has no unread count, so its red point stays hidden.
        assertEquals(View.INVISIBLE, last.itemView.findViewById(R.id.taolive_pushitem_red_point).getVisibility());
    }
}
