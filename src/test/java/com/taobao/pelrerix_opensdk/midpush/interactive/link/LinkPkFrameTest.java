/*
 * Feeds the PK frame a model built by pk and reads the footer's visibility and tip text. Each test
 * calls createPkFrameView before setLinkInfo and reads views from the root it returned; the tests
 * differ only in pkType, 1 or 3, which yields two different tip texts. tearDown calls onDestroy on
 * the frame made in setUp.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The link PK panel: a PK waiting with no countdown shows its footer; resetting the link hides it. */
@RunWith(RobolectricTestRunner.class)
public class LinkPkFrameTest {
    private LinkPkFrame frame;

    @Before
    public void setUp() {
        frame = new LinkPkFrame(Robolectric.buildActivity(Activity.class).setup().get(), true);
    }

    @After
    public void tearDown() {
        frame.onDestroy();
    }

    /**
     * Apart from pkType every field is fixed: pkId p1, pkStatus the string 1 and pkRemainingTime
     * -1.
     */
    private static ConnectingModel pk(int type) {
        ConnectingModel model = new ConnectingModel();
        model.extend = new PKGameStatusModel();
        model.extend.pkId = "p1";
        model.extend.pkStatus = "1";
        model.extend.pkType = type;
        model.extend.pkRemainingTime = -1;
        return model;
    }

    @Test
    public void waitingPkShowsFooterUntilReset() {
        View root = frame.createPkFrameView();
        frame.setLinkInfo(pk(1));

        View footer = root.findViewById(R.id.taolive_linklive_footer_layout);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("PK倒计时准备中", ((TextView) root.findViewById(R.id.taolive_linklive_footer_tips)).getText().toString());

        frame.resetLink();
        // The footer found before the reset is checked again, so resetLink hides this same view
        // with GONE rather than replacing it.
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void roomPkShowsPlainPreparation() {
        View root = frame.createPkFrameView();
        frame.setLinkInfo(pk(3));

        assertEquals("准备阶段", ((TextView) root.findViewById(R.id.taolive_linklive_footer_tips)).getText().toString());
    }
}
