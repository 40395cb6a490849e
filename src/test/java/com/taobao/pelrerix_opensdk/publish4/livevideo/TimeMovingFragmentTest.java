/*
 * Adds TimeMovingFragment to a FragmentActivity and checks its lists. The first test checks the
 * opening layout, with one header child and the live list shown, then sends the type event and
 * expects the goods list in its place. The second writes canned replies for the live list and the
 * in-live clip list into a temporary folder named by the mtop.responses property. It then selects
 * the tab and polls until the first live's children appear.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.taobao.pelrerix_opensdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The time-moving page opens on its live list under the data header; the type event switches it to the goods list. */
@RunWith(RobolectricTestRunner.class)
public class TimeMovingFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void opensOnTheLiveListAndSwitchesToGoods() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the created activity before setup() runs its lifecycle, so it is in
        // place when the fragment's views inflate.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        TimeMovingFragment page = new TimeMovingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View root = page.getView();
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.header_container)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tb_anchor_timemoving_live_list).getVisibility());

        page.onEvent("com.taobao.taolive.timemoving_type", 2);
        assertEquals(View.GONE, root.findViewById(R.id.tb_anchor_timemoving_live_list).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tb_anchor_timemoving_goods_list).getVisibility());
    }

    /** A live with 3 clips whose first page brings 2 offers a load-more row for the third. */
    @Test
    public void aPartFirstPageOfClipsOffersTheRest() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        put(dir, "mtop.taobao.dreamweb.timemove.timemoving.live.list", "{\"results\":[{\"liveId\":\"1\",\"liveName\":\"live-a\"}]}");
        // totalCount 3 with pageSize 2 and two empty results: the first live gets 2 clip rows plus
        // one load-more row, 3 children in all.
        put(dir, "mtop.taobao.dreamweb.timemove.timemoving.list.inlive", "{\"totalCount\":3,\"pageSize\":2,\"results\":[{},{}]}");
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        TimeMovingFragment page = new TimeMovingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.onTabItemSelected(true);
        ExpandableListView list = page.getView().findViewById(R.id.tb_anchor_timemoving_live_list);
        // Waits up to 300 rounds of 10 ms, about 3 s, until the adapter has a group and that group
        // has children. Each round idles the main looper so reply callbacks run.
        for (int i = 0; i < 300 && (list.getExpandableListAdapter().getGroupCount() == 0
                || list.getExpandableListAdapter().getChildrenCount(0) == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
    }

    private static void put(File dir, String api, String data) throws Exception {
        // Wraps data in the reply envelope with api, version 1.0 and a SUCCESS ret, and names the
        // file after the API.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}")
                .getBytes(StandardCharsets.UTF_8));
    }
}
