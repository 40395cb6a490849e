/*
 * Fills TimeMovingLiveListAdapter with one live that has one child clip and hasMore set. It then
 * checks the child count and the texts of the group row that getGroupView builds with a null
 * convertView.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveChildInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveVOS;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The time-moving tab's list of past lives: one group row per live, its clips as children. */
@RunWith(RobolectricTestRunner.class)
public class TimeMovingLiveListAdapterTest {

    @Test
    public void groupRowShowsTheLiveAndHidesTheExpanderWithoutClips() {
        TimeMovingLiveVOS.TimeMovingLiveInfo live = new TimeMovingLiveVOS.TimeMovingLiveInfo();
        live.liveId = "42";
        live.liveName = "新品首发";
        // startTime 0 is the epoch; the expected time text 1970.01.01 08:00 is that instant in a
        // zone eight hours ahead of UTC.
        live.startTime = 0;
        live.timeMovingCount = 0;
        live.timeMovingRate = 50;
        live.hasMore = true;
        live.timeMovingLiveChildInfos = new ArrayList<>(Arrays.asList(new TimeMovingLiveChildInfo()));

        TimeMovingLiveListAdapter adapter = new TimeMovingLiveListAdapter(RuntimeEnvironment.getApplication());
        adapter.addData(Arrays.asList(live));
        // one clip plus the "load more" row
        assertEquals(2, adapter.getChildrenCount(0));

        // No recycled view is passed, so the row is built fresh under a FrameLayout parent.
        View row = adapter.getGroupView(0, false, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("新品首发", text(row, R.id.timemoving_title));
        assertEquals("新增讲解数：0", text(row, R.id.timemoving_nums));
        assertEquals("直播ID 42", text(row, R.id.timemoving_liveid));
        // The time text is compared exactly, including its five leading spaces.
        assertEquals("     直播时间 1970.01.01 08:00", text(row, R.id.timemoving_time));
        // With timeMovingCount 0, the action view is expected to be GONE.
        assertEquals(View.GONE, row.findViewById(R.id.timemoving_action).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
