/*
 * Builds a minimal view tree by hand for AnchorLinkController, with a proxy LivePushControl and a
 * VideoInfo whose live id is 1001. It checks two entry points. A link-mic request from another
 * anchor must show a ConfirmLinkPopupWindow dialog. A gardelix_anchor_tool_link event with
 * linkType BB_PK must fill the link stub with PK titles and a visible random PK row. tearDown
 * destroys the controller and resets the static video info and live config, which would otherwise
 * stay set for the next test.
 */
package com.taobao.tblive_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.defaultAdapter.MiniConfigFactory;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.ConfirmLinkPopupWindow;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** The anchor's link opener: another anchor's invite asks for confirmation; the tool bar's link entry opens the square. */
@RunWith(RobolectricTestRunner.class)
public class AnchorLinkControllerTest {

    /**
     * Held in a field so tearDown can destroy whichever controller start built.
     */
    private AnchorLinkController controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.onDestroy();
        }
        LiveDataHolder.setVideoInfo(null);
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    /**
     * Returns the root that holds the link stub, so tests can look up the views inflated from it.
     */
    private FrameLayout start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // Placeholder views carrying these ids; only the count view, added next, needs to be a
        // TextView.
        for (int id : new int[]{R.id.audio_mic_tip_layout, R.id.audio_mic_close}) {
            View v = new View(activity);
            v.setId(id);
            host.addView(v);
        }
        TextView count = new TextView(activity);
        count.setId(R.id.audio_mic_tip_count_view);
        host.addView(count);
        FrameLayout root = new FrameLayout(activity);
        ViewStub linkStub = new ViewStub(activity);
        root.addView(linkStub);
        host.addView(root);
        activity.setContentView(host);
        // The proxy answers boolean methods with true only for canLinkLive and false for all
        // others. Every other method gets null, so a method returning a non-boolean primitive
        // would throw a NullPointerException on unboxing.
        LivePushControl push = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? "canLinkLive".equals(method.getName()) : null);
        VideoInfo info = new VideoInfo();
        info.liveId = "1001";
        LiveDataHolder.setVideoInfo(info);

        controller = new AnchorLinkController(activity, root, push);
        // The controller is given the empty stub; views looked up later under root come from it.
        controller.onCreateView(linkStub);
        return root;
    }

    @Test
    public void inviteFromAnotherAnchorAsksToConfirm() {
        // Only this test sets a live config; tearDown puts it back to null.
        TLiveAdapter.getInstance().setLiveConfig(new MiniConfigFactory());
        start();
        // The sender id and the payload's userId are both 42. The payload also carries a room id,
        // nick name and link id L1.
        controller.onLinkMicRequested("42", "{\"pkType\":0,\"userId\":\"42\",\"room_id\":\"9\",\"nickName\":\"b\",\"link_id\":\"L1\"}");

        // ShadowDialog records the most recently shown dialog, which is how the controller's popup
        // is reached.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmLinkPopupWindow);
        assertTrue(dialog.isShowing());
        assertEquals("邀请连线中", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void toolLinkEntryOpensSquareInPkMode() {
        FrameLayout root = start();
        Intent intent = new Intent();
        intent.putExtra("linkType", "BB_PK");
        // Posted on the shared EventCenter; the controller built in start receives it until
        // tearDown destroys it.
        EventCenter.getInstance().postEventWithData("gardelix_anchor_tool_link", intent);

        // These views exist only after the stub was inflated by this event.
        assertEquals("发起PK", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("PK广场", ((TextView) root.findViewById(R.id.tv_link_square)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.random_pk_layout).getVisibility());
    }
}
