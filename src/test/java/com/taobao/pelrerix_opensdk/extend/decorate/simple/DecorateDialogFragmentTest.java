/*
 * Exercises the decorate panel end to end under Robolectric. The open() helper builds a resumed
 * FragmentActivity with the push layout and registers a DecorateProcessEngine singleton for a new
 * LivePushInstance. It then sends the decorate tool message through ExtendsCompat and finds the
 * panel by its fragment tag. Each test taps rows in the panel's tool RecyclerView and idles the
 * main looper so fragment transactions finish before asserting on child fragments. The engine
 * singleton and the local-media flag are global, so tearDown resets both after every test.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.livepaster.LivePasterSimpleFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia.LocalMediaSimpleFragment;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.extend.decorate.simple.greenscreen.GreenScreenSimpleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import java.util.List;

/** The live page's decorate tool opens the decorate panel; it opens on its first tool, the paster page, and lists the green screen after it; its tool opens the green screen page. */
@RunWith(RobolectricTestRunner.class)
public class DecorateDialogFragmentTest {

    @After
    public void tearDown() {
        // Removes the engine singleton that open() installs, so the empty-panel test does not see
        // an engine left by an earlier test.
        DecorateProcessEngine.clearInstance();
        // The local-media test turns this on, and that changes which tool sits at row 1, so it is
        // switched back for the other tests.
        LiveDataManager.getInstance().setEnableLocalMedia(false);
    }

    private DecorateDialogFragment open() {
        // setup() takes the activity through create, start and resume, so fragment commits and
        // layout can run.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.layout_publish_live_4);
        LivePushInstance instance = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        // Registers the engine globally with empty DecorateData; the local-media test later reads
        // the picked video back from this same data.
        DecorateProcessEngine.setInstance(instance, new DecorateData());

        // the live page's decorate tool: LiveFragment5 hands the event to its ExtendsCompat
        ExtendsCompat compat = new ExtendsCompat();
        // The decorate part is initialised with the same push instance that the engine holds,
        // before the message is sent.
        compat.initDecorate(instance);
        // Only the message key and the activity are supplied; the other arguments are null.
        compat.handleMessage("gardelix_anchor_tool_decorate", null, activity, null);
        // Runs the queued main-looper work so the panel's fragment transaction has completed
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentByTag returns null if nothing was added under this tag, and callers would
        // then fail on their first use of the panel.
        return (DecorateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DecoratePopupWindow");
    }

    @Test
    public void panelOpensOnThePasterPage() {
        DecorateDialogFragment panel = open();
        List<Fragment> pages = panel.getChildFragmentManager().getFragments();
        // Only the first page exists right after opening; the next test shows a second page added
        // once a tool is tapped.
        assertEquals(1, pages.size());
        assertTrue(pages.get(0) instanceof LivePasterSimpleFragment);
        RecyclerView tools = panel.getView().findViewById(R.id.decorate_tools_recycleview);
        // Two rows: the paster tool at position 0 and, with local media off, the green screen tool
        // at position 1.
        assertEquals(2, tools.getAdapter().getItemCount());
    }

    @Test
    public void greenScreenToolOpensTheGreenScreenPage() {
        DecorateDialogFragment panel = open();
        RecyclerView tools = panel.getView().findViewById(R.id.decorate_tools_recycleview);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on the panel's list having been laid out.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> pages = panel.getChildFragmentManager().getFragments();
        // The paster page stays in the manager but is hidden, and the green screen page is added
        // after it and shown, so switching tools hides pages rather than removing them.
        assertEquals(2, pages.size());
        assertTrue(pages.get(1) instanceof GreenScreenSimpleFragment);
        assertTrue(pages.get(1).isVisible());
        assertTrue(pages.get(0).isHidden());
    }

    /** The decorate tool tapped before the screen's decorate engine exists opens the panel with no tools. */
    @Test
    public void toolBeforeTheEngineOpensAnEmptyPanel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // No engine is set and initDecorate is not called here, unlike open().
        new ExtendsCompat().handleMessage("gardelix_anchor_tool_decorate", null, activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        DecorateDialogFragment panel = (DecorateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DecoratePopupWindow");
        RecyclerView tools = panel.getView().findViewById(R.id.decorate_tools_recycleview);
        // Zero rows: the panel still opens, with nothing in its tool list.
        assertEquals(0, tools.getAdapter().getItemCount());
    }

    /** With local media on, the panel's "添加视频" tool lists the saved videos; a picked one becomes the decoration's video. */
    @Test
    public void localMediaToolPlaysThePickedSavedVideo() {
        // Must be set before open() so that the panel builds its tool list with the local-media
        // tool at row 1.
        LiveDataManager.getInstance().setEnableLocalMedia(true);
        // Seeds the saved-video preference with one JSON entry whose imageId is 7; the check at
        // the end expects 7 as the video id.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "localmedia_videos", "[{\"imageId\":7,\"path\":\"/sdcard/a.mp4\"}]");
        DecorateDialogFragment panel = open();
        RecyclerView tools = panel.getView().findViewById(R.id.decorate_tools_recycleview);
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 is the page added by the tap, after the paster page at index 0.
        Fragment page = panel.getChildFragmentManager().getFragments().get(1);
        assertTrue(page instanceof LocalMediaSimpleFragment);
        RecyclerView videos = page.getView().findViewById(R.id.localmedia_videos_recycleView);
        // One row for each entry in the preference, which holds one here.
        assertEquals(1, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advances the main looper's clock by 60 ms rather than only running ready work, so work
        // the pick posts with a delay of up to 60 ms also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The picked entry's imageId, 7, becomes the local media videoId in the engine's
        // DecorateData.
        assertEquals(7L, (long) DecorateProcessEngine.getInstance().getDecorateData().mLocalMediaData.videoId);
    }
}
