/*
 * Feeds AnchorHomePageObjectV8.AnchorInfo values into an AnchorInfoCardView built on the
 * Robolectric application, then reads back the shown text, the text colour and a stored
 * preference. The fan-count case checks that the card shows the preformatted string rather than
 * the raw number, and that it writes the raw number under a long preference key. The week-report
 * case checks how the card turns the server's colour string into an Android colour.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_common.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anchor card shows the anchor's figures and keeps the fan count where the live screens read it. */
@RunWith(RobolectricTestRunner.class)
public class AnchorInfoCardViewTest {

    @Test
    public void fansCountShowsAndIsKeptAsALong() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorInfoCardView card = new AnchorInfoCardView(context);
        AnchorHomePageObjectV8.AnchorInfo info = new AnchorHomePageObjectV8.AnchorInfo();
        info.name = "主播";
        // Three billion is larger than Integer.MAX_VALUE (2,147,483,647), so a value stored or
        // read as an int would come back wrong. Only a long keeps it intact.
        info.fansCount = 3_000_000_000L;
        info.fansCountFormat = "30亿";

        card.setData(info);

        assertEquals("粉丝：30亿", ((TextView) card.findViewById(R.id.fans_count)).getText().toString());
        assertEquals(3_000_000_000L, PreferenceUtils.getLong2(context, "kb_fans_count_long"));
    }

    @Test
    public void weekReportColoursTakeTheAlphaFromTheEnd() {
        AnchorInfoCardView card = new AnchorInfoCardView(RuntimeEnvironment.getApplication());
        AnchorHomePageObjectV8.AnchorInfo info = new AnchorHomePageObjectV8.AnchorInfo();
        info.weekReport = new AnchorHomePageObjectV8.WeekReport();
        info.weekReport.hasReport = true;
        info.weekReport.title = "周报";
        info.weekReport.reportFontColor = "#11223380";

        card.setData(info);

        TextView report = card.findViewById(R.id.live_week_report);
        assertEquals("周报", report.getText().toString());
        // The server string is read as RRGGBBAA. The card moves the last byte to the front, so
        // 11223380 becomes 80112233 before it is parsed.
        assertEquals(Color.parseColor("#80112233"), report.getCurrentTextColor());
    }
}
