/*
 * Runs the BC link waiting-list popup against canned replies: setUp stores live data with a topic
 * and points MtopBuilder's responses property at a fresh temporary folder, and each test decides
 * what that folder holds before calling show. The list only changes some time after show returns,
 * so both tests alternate sleeping with draining the main looper while they wait.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The BC link waiting list: showing the popup loads the first page; no answer shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class BCLinkPopupWindowTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private BCLinkPopupWindow popup;

    @Before
    public void setUp() {
        JSONObject live = new JSONObject();
        live.put("topic", "t1");
        LiveDataManager.getInstance().setLiveData(live);
        // Replies are read from this folder as one JSON file per API name; clear removes the
        // property again so later tests do not inherit it.
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        popup = new BCLinkPopupWindow(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().setLiveData(null);
    }

    private void await(View view, int visibility) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; on timeout it returns quietly and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 250 && view.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showListsTheWaitingUsers() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.linkage.waitinglist.native.query.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"resultList\":[{\"accountId\":\"7\",\"nick\":\"a\","
                        + "\"waitingTimeStamp\":5}]}}").getBytes(StandardCharsets.UTF_8));
        popup.show();
        RecyclerView list = (RecyclerView) popup.findViewById(R.id.recycler);
        // Polls on the adapter's item count, the value asserted below, with the same limits as
        // await.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noAnswerShowsTheEmptyView() throws Exception {
        // No reply file was written, so the request finds nothing to answer with.
        popup.show();
        View empty = popup.findViewById(R.id.link_empty_layout);
        await(empty, View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.recycler).getVisibility());
    }
}
