/*
 * Tests LocalMediaFragment and LocalMediaPannelFragment against a DecorateProcessEngine singleton
 * set up with a push engine and a DecorateData. The saved video list lives in preferences under
 * localmedia_videos as a JSON array of imageId and path, and the chosen video is the
 * mLocalMediaData held in the engine's data. Each fragment is added into android.R.id.content with
 * commitNow, and its rows are read from the fragment's RecyclerView. Where the list page loads,
 * the main looper is idled before the rows are read. tearDown clears the engine singleton after
 * each test.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate.localmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_push.live.LivePushInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The local-video page lists the saved videos with the chosen one checked; its panel shows the hint while none is set. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaFragmentTest {

    @After
    public void tearDown() {
        // The engine is a static singleton, so clearing it keeps one test's data out of the next.
        DecorateProcessEngine.clearInstance();
    }

    @Test
    public void savedVideosListedWithTheChosenOneChecked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two saved videos, with ids 7 and 9, kept in that list order.
        PreferenceUtils.putString(activity, "localmedia_videos",
                "[{\"imageId\":7,\"path\":\"/sdcard/a.mp4\"},{\"imageId\":9,\"path\":\"/sdcard/b.mp4\"}]");
        DecorateData data = new DecorateData();
        data.mLocalMediaData = data.new LocalMediaData();
        // Only the id is set here, and the second row still shows checked, so the chosen row is
        // matched by videoId.
        data.mLocalMediaData.videoId = 9;
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), data);

        LocalMediaFragment page = new LocalMediaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs whatever the fragment posted while loading the list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.getView().findViewById(R.id.localmedia_videos_recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        // A fresh holder of view type 0 is bound to position 1 directly, so no layout pass is
        // needed to read its checkbox.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertTrue(((CheckBox) row.itemView.findViewById(R.id.tv_video_check)).isChecked());
    }

    /** Deleting a row above the chosen video keeps the choice on that video: tapping it again turns it off. */
    @Test
    public void afterDeletingARowAboveTheChosenVideoItsTapTurnsItOff() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PreferenceUtils.putString(activity, "localmedia_videos",
                "[{\"imageId\":7,\"path\":\"/sdcard/a.mp4\"},{\"imageId\":9,\"path\":\"/sdcard/b.mp4\"}]");
        DecorateData data = new DecorateData();
        data.mLocalMediaData = data.new LocalMediaData();
        // The chosen video is b.mp4, given by both path and id.
        data.mLocalMediaData.videoPath = "/sdcard/b.mp4";
        data.mLocalMediaData.videoId = 9;
        // cloneData is called on the engine that setInstance returns before the page opens.
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), data).cloneData();
        LocalMediaFragment page = new LocalMediaFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.getView().findViewById(R.id.localmedia_videos_recycleView);

        // A long press on row 0, a.mp4, opens the delete confirmation, and tv_accept confirms it.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One row is left, b.mp4, now at position 0.
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the chosen video again turns the choice off.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Turning the choice off sets mLocalMediaData to null in the engine's current data.
        assertNull(DecorateProcessEngine.getInstance().getDecorateData().mLocalMediaData);
    }

    @Test
    public void panelShowsTheHintWithoutLocalMedia() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An empty DecorateData, so no local media is chosen.
        DecorateProcessEngine.setInstance(new LivePushInstance(activity, new TBLSConfig.Builder().build()), new DecorateData());

        LocalMediaPannelFragment panel = new LocalMediaPannelFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        // With no local media, the add-media cover shows and the state-change control stays gone.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.add_media_cover_layout).getVisibility());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.add_media_statechange).getVisibility());
    }
}
