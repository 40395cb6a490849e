/*
 * Two tests drive the paster page against canned server replies. Each test writes a JSON reply
 * file, named after the API, into a temporary folder and points MtopBuilder's responses property
 * at that folder. It then builds an activity with the push screen's layout and sets a
 * DecorateProcessEngine instance before adding the page. The list is filled from a request, so
 * each test polls the adapter's count while idling the main looper instead of asserting at once.
 * tearDown clears both the property and the engine instance so that neither carries over to the
 * next test.
 */
package com.taobao.tblive_opensdk.extend.decorate.operate.livepaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paster page over the push screen's layout: the anchor's pasters from the server fill the list. */
@RunWith(RobolectricTestRunner.class)
public class LivePasterFragmentTest {
    /**
     * A fresh folder is made for each test to hold the reply files, and it is deleted after that
     * test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        DecorateProcessEngine.clearInstance();
    }

    @Test
    public void pageListsTheAnchorsPasters() throws Exception {
        // The file name is the API name plus .json. The reply holds one paster with id p1 and
        // hasMore false, so exactly one row is expected.
        Files.write(new File(dir.getRoot(), "mtop.taobao.dreamweb.anchor.paster.myPater.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasMore\":false,\"myPasters\":["
                        + "{\"id\":\"p1\",\"previewUrl\":\"http://img/p1.png\"}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(com.taobao.pelrerix_opensdk.R.layout.layout_publish_live_4);
        // The engine instance is set before the page is committed; tearDown clears it again.
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), new DecorateData());

        LivePasterFragment page = new LivePasterFragment();
        // commitNow attaches the page synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.livepasters_recycleView);
        // Polls up to 250 times with a 20 ms sleep, about 5 seconds at most, and stops as soon as
        // a row appears. Idling the main looper runs the callbacks posted back to it. If no row
        // ever shows, the loop simply ends and the assertion fails with a count of 0.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingAShownPasterTheSavedCopyLacksRemovesItsRow() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.taobao.dreamweb.anchor.paster.myPater.get.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"hasMore\":false,\"myPasters\":["
                        + "{\"id\":\"p1\",\"previewUrl\":\"http://img/p1.png\"}]}}").getBytes(StandardCharsets.UTF_8));
        // The delete API answers success with empty data.
        Files.write(new File(dir.getRoot(), "mtop.taobao.dreamweb.anchor.paster.delete.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(com.taobao.pelrerix_opensdk.R.layout.layout_publish_live_4);
        DecorateData live = new DecorateData();
        // cloneData runs before p1 is put into live's paster map, so whatever copy it makes lacks
        // p1, which is the case the test name describes.
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), live).cloneData();
        LivePasterFragment page = new LivePasterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.livepasters_recycleView);
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only after the list has loaded does live get a paster map holding p1, so p1 is present
        // on the live data but absent from the earlier copy.
        live.mTouchPasterDatas = live.new TouchPasterDatas();
        live.mTouchPasterDatas.putTouchPasterData("p1", live.mTouchPasterDatas.new TouchPasterData());

        // Row 0 is the only row, and its id is p1.
        page.delItem(0, "p1");
        // Same polling as above, this time waiting for the count to leave 1.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, list.getAdapter().getItemCount());
    }
}
