/*
 * Checks the description and date lines of DataboardCardView, reusing one data object and one card
 * across two setData calls. A feed count of "0" selects the no-live message, and the output date
 * is shown with a suffix. The second call shows that setData replaces the earlier text: a non-zero
 * count together with a major rank gives one sentence carrying both numbers.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataboardCardViewTest {

    private static String text(DataboardCardView card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void yesterdaysFiguresAndRankShowInTheCard() {
        DataboardCardView card = new DataboardCardView(RuntimeEnvironment.getApplication());
        AnchorHomePageObjectV8.Databoard data = new AnchorHomePageObjectV8.Databoard();
        data.livedata = new AnchorHomePageObjectV8.LiveDataModel();
        data.livedata.feedCtns = "0";
        data.livedata.outputDate = "2026-12-11";
        card.setData(data);
        assertEquals("昨日没有开播哦，", text(card, R.id.tv_desc));
        assertEquals("2026-12-11更新", text(card, R.id.tv_date));

        // The same object is changed and passed again, so the second description can only come
        // from the second setData.
        data.livedata.feedCtns = "3";
        data.majorRankData = new AnchorHomePageObjectV8.MajorRankModel();
        data.majorRankData.majorRank = "12";
        card.setData(data);
        assertEquals("昨日直播3场，近7日同级同类目成交排名12", text(card, R.id.tv_desc));
    }
}
