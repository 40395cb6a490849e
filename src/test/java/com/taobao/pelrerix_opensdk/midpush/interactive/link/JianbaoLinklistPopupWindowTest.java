/*
 * Loads the appraisal link list from one canned reply, picks its only row, and presses that row's
 * link button, recording what the link-start event carries. Canned replies come from the temporary
 * folder named by MtopBuilder's responses property, and the observer stores each event's
 * parameter; clear resets the property, the live data and the observer. The recycler is measured
 * and laid out by hand after each step, since its rows exist only after a layout pass.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.valtebex.base.event.core.EventCenter;
import com.valtebex.base.event.core.EventObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The appraisal link list: a picked row's link button calls that user through the link window. */
@RunWith(RobolectricTestRunner.class)
public class JianbaoLinklistPopupWindowTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<Object> calls = new ArrayList<>();
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onEvent(String event, Object params) {
            calls.add(params);
        }

        @Override
        public String[] observeEvents() {
            return new String[]{"gardelix_anchor_jianbao_link_start"};
        }
    };

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().setLiveData(null);
        EventCenter.getInstance().unregisterObserver(observer);
    }

    @Test
    public void linkOnAPickedRowCallsThatUser() throws Exception {
        JSONObject live = new JSONObject();
        live.put("topic", "t1");
        LiveDataManager.getInstance().setLiveData(live);
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.bc.linkage.waitinglist.query.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"total\":\"1\",\"resultList\":[{\"userId\":\"7\","
                        + "\"userNick\":\"a\",\"reason\":\"r\",\"waitingTimeStamp\":5}]}}").getBytes(StandardCharsets.UTF_8));
        EventCenter.getInstance().registerObserver(observer);
        JianbaoLinklistPopupWindow popup = new JianbaoLinklistPopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
        popup.show();
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.recycler);
        // Up to 250 rounds of 20 ms until the recycler has a child view.
        for (int i = 0; i < 250 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // measure(0, 0) passes UNSPECIFIED specs of size 0, and layout gives a fixed 1000 by
            // 1000 box, enough for the single row to be created.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
        }

        // Tapping the row picks it; the link button is pressed only after this.
        list.getChildAt(0).findViewById(R.id.jianbao_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the row is read as it stands after the pick.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.link_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls.size());
        // The parameter is the picked user's userId from the reply, the string 7.
        assertEquals("7", calls.get(0));
    }
}
