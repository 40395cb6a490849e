package com.taobao.live4anchor.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.TimeMovingFragment;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveVOS;
import com.taobao.live4anchor.livevideo.upload.TimeMovingUploadPopupWindow;
import com.taobao.pelrerix_opensdk.widget.msgcenter.activity.MsgCenterShareGoodsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The live explanation page (nothing in the program opens it; shown in a plain host) asks for the anchor's
 *  time-moving lives: with none it shows the step guide, with some its time-moving tab lists them;
 *  its upload icon opens the upload popup. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoFragmentTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void noLivesShowsTheStepGuide() throws Exception {
        View guide = guideOf(open("{}"));
        for (int i = 0; i < 300 && guide.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, guide.getVisibility());
    }

    @Test
    public void livesShowTheExplanationList() throws Exception {
        LiveVideoFragment fragment = open("{\"results\":[{\"liveId\":\"1\",\"liveName\":\"live-a\"}]}");
        ExpandableListView list = null;
        for (int i = 0; i < 300 && (list == null || list.getExpandableListAdapter().getGroupCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment page : fragment.getActivity().getSupportFragmentManager().getFragments()) {
                if (page instanceof TimeMovingFragment && page.getView() != null) {
                    list = page.getView().findViewById(R.id.tb_anchor_timemoving_live_list);
                }
            }
        }
        assertEquals("1", ((TimeMovingLiveVOS.TimeMovingLiveInfo) list.getExpandableListAdapter().getGroup(0)).liveId);
        assertEquals(View.GONE, guideOf(fragment).getVisibility());
    }

    @Test
    public void uploadIconOpensTheUploadPopupWhoseProductRowPicksAGood() throws Exception {
        LiveVideoFragment fragment = open("{}");
        fragment.getView().findViewById(R.id.icon_upload_kandian).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof TimeMovingUploadPopupWindow && popup.isShowing());
        popup.findViewById(R.id.layout_select_goods).performClick();
        Intent picker = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MsgCenterShareGoodsActivity.class.getName(), picker.getComponent().getClassName());
    }

    private static LiveVideoFragment open(String data) throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.dreamweb.timemove.timemoving.live.list";
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveVideoFragment fragment = new LiveVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // On a device the page's first layout (where its pager builds the time-moving tab) comes before the
        // server answer; the stand-in answers at once, so the test lays the page out before any answer runs.
        fragment.getView().measure(0, 0);
        return fragment;
    }

    /** The step guide is the second page over the explanation view in the page container. */
    private static View guideOf(LiveVideoFragment fragment) {
        return ((ViewGroup) fragment.getView().findViewById(R.id.container)).getChildAt(1);
    }
}
