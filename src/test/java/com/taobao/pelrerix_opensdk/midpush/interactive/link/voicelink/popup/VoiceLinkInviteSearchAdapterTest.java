/*
 * Builds and binds one row of VoiceLinkInviteSearchAdapter for a single user, then reads its two
 * text lines. The holder is created with a bare FrameLayout as parent and view type 0, then bound
 * at position 0.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A searched user's row: room line and fans/field line, with the fan count shortened in 万. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLinkInviteSearchAdapterTest {
    @Test
    public void rowShowsShortFanCountAndField() {
        VoiceLinkSpecificuserInfo user = new VoiceLinkSpecificuserInfo();
        user.roomId = "88";
        user.userNick = "主播";
        // 123456 / 10000 = 12.3456, which is shown with one decimal as 12.3 in 万 units.
        user.fansCount = 123456;
        user.major = "美妆";
        VoiceLinkInviteSearchAdapter adapter = new VoiceLinkInviteSearchAdapter(RuntimeEnvironment.getApplication());
        adapter.setUsers(Arrays.asList(user));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        // The room line is "ID", the roomId, a bar, then the short count followed by the fans
        // suffix.
        assertEquals("ID 88 | 12.3万粉丝", ((TextView) holder.itemView.findViewById(R.id.tv_room_number)).getText().toString());
        // The second line gives the fan label and short count, then the field label and the major.
        assertEquals("粉丝数：12.3万 领域：美妆", ((TextView) holder.itemView.findViewById(R.id.tv_fans_major)).getText().toString());
    }
}
