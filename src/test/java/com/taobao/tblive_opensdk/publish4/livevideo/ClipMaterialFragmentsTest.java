/*
 * Robolectric tests for the five clip-material fragments. Each test builds a TimeMovingEntity with
 * entity(), passes it to a fragment through initData, then hands the fragment to open(), which
 * hosts it in a bare FragmentActivity and selects its tab. open() checks that one player view was
 * added and that the loading view is visible. assertOnAir and assertPublishRefused then read the
 * publish button and status text: audit status 1 gives the on-air texts, and 0 gives the refusal
 * toast. The last two tests drive OriginalClipMaterialFragment's range bar, and its private
 * playlist trimming through reflection.
 */
package com.taobao.tblive_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingEntity;
import com.taobao.tblive_opensdk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.taobao.tblive_opensdk.widget.editvideo.RangeSeekBar;

/**
 * The five clip-material pages of a time-moving entry (no file opens them; each sits in a plain
 * host): a page opens on its material, shows whether it is on air, and its tab starts the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipMaterialFragmentsTest {

    /**
     * Builds one material and puts the same singleton list into all four material lists, so any
     * fragment finds this material whichever list it reads. The basic play info copies the
     * material's url and status strings, so the original-clip page sees the same values. Only
     * auditStatus varies between tests.
     */
    private static TimeMovingEntity entity(int auditStatus) {
        TimeMovingEntity e = new TimeMovingEntity();
        e.auditStatus = auditStatus;
        e.playControlMaterialType = "2";
        TimeMovingEntity.TimeMovingMaterialEntity m = new TimeMovingEntity.TimeMovingMaterialEntity();
        m.playUrl = "https://example.invalid/clip.m3u8";
        m.securityStatus = 3;
        m.launcherType = 2;
        m.materialStatusString = "推荐中";
        m.materialStatusAlterString = "未投放";
        // Collections.singletonList returns an immutable list, so the four lists share one element
        // and cannot be added to.
        List<TimeMovingEntity.TimeMovingMaterialEntity> list = Collections.singletonList(m);
        e.algoCutMaterials = list;
        e.customUploadMaterials = list;
        e.manClipMaterials = list;
        e.pureFlowMaterials = list;
        e.timeMovingBasicPlayInfo = new TimeMovingEntity.TimeMovingBasicPlayInfo();
        e.timeMovingBasicPlayInfo.liveReplayUrl = m.playUrl;
        e.timeMovingBasicPlayInfo.launcherType = 2;
        e.timeMovingBasicPlayInfo.materialStatusString = m.materialStatusString;
        e.timeMovingBasicPlayInfo.materialStatusAlterString = m.materialStatusAlterString;
        return e;
    }

    /**
     * commitNow attaches the fragment and creates its view synchronously, so getView() is usable
     * right after. onTabItemSelected(true) is the step that starts playback, which the two asserts
     * confirm: exactly one child in the player container, and the loading indicator shown.
     */
    private static View open(LiveVideoBaseFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onTabItemSelected(true);
        View root = fragment.getView();
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.player_cotainer)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.player_loading).getVisibility());
        return root;
    }

    /**
     * The on-air state: the publish button shows its on-air label and is no longer clickable. The
     * status line shows materialStatusString as set in entity().
     */
    private static void assertOnAir(View root) {
        TextView publish = root.findViewById(R.id.timemoving_publish);
        assertEquals("投放中", publish.getText().toString());
        assertFalse(publish.isClickable());
        assertEquals("推荐中", ((TextView) root.findViewById(R.id.timemoving_status)).getText().toString());
    }

    /**
     * The refused state: the button keeps its publish label and the status line falls back to
     * materialStatusAlterString. A click shows a refusal toast instead of publishing; ShadowToast
     * reports the most recent toast shown.
     */
    private static void assertPublishRefused(View root) {
        TextView publish = root.findViewById(R.id.timemoving_publish);
        assertEquals("投放", publish.getText().toString());
        assertEquals("未投放", ((TextView) root.findViewById(R.id.timemoving_status)).getText().toString());
        publish.performClick();
        assertEquals("审核通过的直播讲解才可以进行投放！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void algoClipOnAir() {
        AlgoClipMaterialFragment f = new AlgoClipMaterialFragment();
        f.initData(entity(1));
        assertOnAir(open(f));
    }

    @Test
    public void customUploadNotApprovedRefusesToPublish() {
        CustomUploadMaterialFragment f = new CustomUploadMaterialFragment();
        f.initData(entity(0));
        assertPublishRefused(open(f));
    }

    @Test
    public void manClipOnAir() {
        ManClipMaterialFragment f = new ManClipMaterialFragment();
        f.initData(entity(1));
        assertOnAir(open(f));
    }

    @Test
    public void originalClipApprovedIsOnAir() {
        OriginalClipMaterialFragment f = new OriginalClipMaterialFragment();
        f.initData(entity(1));
        assertOnAir(open(f));
    }

    @Test
    public void pureClipNotApprovedRefusesToPublish() {
        PureClipMaterialFragment f = new PureClipMaterialFragment();
        f.initData(entity(0));
        assertPublishRefused(open(f));
    }

    /** The original clip's range bar spans 300 s either side of the mark; a clip can't be cut below 20 s. */
    @Test
    public void originalClipRangeKeepsTheShortestClip() {
        // The spot starts at 1000 s and lasts 100 s. The asserted times are 700 s (11:40 = 1000 −
        // 300) and 1400 s (23:20 = 1000 + 100 + 300), which gives 300 s of margin on each side.
        TimeMovingEntity e = entity(1);
        e.timeMovingBasicPlayInfo.oppositeTime = 1000;
        e.timeMovingBasicPlayInfo.spotDuration = 100;
        OriginalClipMaterialFragment f = new OriginalClipMaterialFragment();
        f.initData(e);
        View root = open(f);
        // Supplies the media duration that the page uses to build the edit range; the start and
        // end texts are only checked after this call.
        f.onMediaPrepared(() -> 5_000_000L);

        assertEquals("11:40", ((TextView) root.findViewById(R.id.timemoving_edit_starttime)).getText().toString());
        assertEquals("23:20", ((TextView) root.findViewById(R.id.timemoving_edit_endtime)).getText().toString());
        RangeSeekBar bar = root.findViewById(R.id.timemoving_edit_range);
        // Lays the bar out at 700 px for a 700 s span, about one second per pixel. The drag from
        // x=400 (around 1100 s) to x=305 (around 1005 s) would leave only about 5 s after the 1000
        // s start. The bar instead holds the right thumb at 1000 + 20 = 1020 and shows the
        // minimum-length toast.
        bar.layout(0, 0, 700, 40);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 305, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 305, 20, 0));

        assertEquals("讲解时长不得低于20秒", ShadowToast.getTextOfLatestToast());
        assertEquals(1020f, bar.getRightSeekBar().getProgress(), 0.01f);
    }

    /** The saved trim keeps every segment up to its end, a short one after the start included. */
    @Test
    public void originalClipTrimKeepsAShortSegment() throws Exception {
        // The segments cover 0–10 s (a), 10–20 s (b), 20–23 s (c) and 23–33 s (d). With arguments
        // 15 and 20, the result starts at b, the segment containing 15 s. It keeps the short c and
        // runs through d, rewrites durations as floats and appends the end-list tag.
        File m3u8 = File.createTempFile("clip", ".m3u8");
        Files.write(m3u8.toPath(), ("#EXTM3U\n#EXTINF:10,\na.ts\n#EXTINF:10,\nb.ts\n"
                + "#EXTINF:3,\nc.ts\n#EXTINF:10,\nd.ts\n").getBytes());
        OriginalClipMaterialFragment f = new OriginalClipMaterialFragment();
        // Reflection sets the private playlist, parsed by parseIndex, and calls the private
        // getFileContent without attaching the fragment. Renaming either member makes this fail at
        // runtime with NoSuchFieldException or NoSuchMethodException.
        Field playlist = OriginalClipMaterialFragment.class.getDeclaredField("mM3U8");
        playlist.setAccessible(true);
        playlist.set(f, OriginalClipMaterialFragment.parseIndex(m3u8.getPath()));
        Method trim = OriginalClipMaterialFragment.class.getDeclaredMethod("getFileContent", float.class, float.class);
        trim.setAccessible(true);

        assertEquals("#EXTM3U\n#EXTINF:10.0,\nb.ts\n#EXTINF:3.0,\nc.ts\n#EXTINF:10.0,\nd.ts\n#EXT-X-ENDLIST\n",
                trim.invoke(f, 15f, 20f));
    }
}
