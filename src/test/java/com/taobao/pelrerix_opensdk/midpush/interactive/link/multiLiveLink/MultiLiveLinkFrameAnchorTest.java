/*
 * Builds the view tree that MultiLiveLinkFrameAnchor reads, posts the tool bar's multi-link event
 * on EventCenter, and inspects what appears under root. All setup lives in startFrame: a host
 * layout holding views with the ids the frame reads, a root with the link stub, a proxy push
 * control, and a liveId in the static LiveDataHolder. The tests differ only in whether linking is
 * allowed and whether main_layout is made visible first. tearDown destroys the frame and clears
 * the video info, so the static state does not carry into the next test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** The tool bar's multi-link entry opens the invite panel while a link is on, or says why it can't. */
@RunWith(RobolectricTestRunner.class)
public class MultiLiveLinkFrameAnchorTest {

    /**
     * Kept in a field so tearDown can destroy whatever startFrame created, even after a failed
     * assertion.
     */
    private MultiLiveLinkFrameAnchor frame;

    @After
    public void tearDown() {
        if (frame != null) {
            frame.onDestroy();
        }
        LiveDataHolder.setVideoInfo(null);
    }

    private FrameLayout startFrame(final boolean canLink) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // Empty views that carry the ids the frame reads from the activity content. They sit
        // beside root inside host, not inside root.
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
        // The proxy returns canLink from canLinkLive, returns false from every other boolean
        // method, and returns null from all other methods. For example, startFrame(false) makes
        // canLinkLive() false, which leads to the refusal toast.
        LivePushControl push = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? "canLinkLive".equals(method.getName()) && canLink : null);
        VideoInfo info = new VideoInfo();
        info.liveId = "1001";
        LiveDataHolder.setVideoInfo(info);

        frame = new MultiLiveLinkFrameAnchor(activity, root, push);
        // The square stub with id vs_multi_square is added to root only after the link stub has
        // been inflated. The invite panel's title and list are then looked up under root.
        frame.onCreateView(linkStub);
        ViewStub squareStub = new ViewStub(activity);
        squareStub.setId(R.id.vs_multi_square);
        root.addView(squareStub);
        return root;
    }

    @Test
    public void linkEntryDuringLinkOpensInvitePanel() {
        FrameLayout root = startFrame(true);
        // Making main_layout visible puts the frame in the "link on" case; the next test leaves
        // main_layout as it was inflated.
        root.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        // linkType is sent as an empty string; the event name alone selects the multi-link entry.
        intent.putExtra("linkType", "");
        EventCenter.getInstance().post("gardelix_anchor_tool_link_multi", intent);

        TextView title = root.findViewById(R.id.tv_link_square);
        // The panel opens with the recommended-anchors title, and its list is visible.
        assertEquals("推荐主播", title.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void linkEntryWithNoLinkOpensInvitePanelOnDefaultTemplate() {
        FrameLayout root = startFrame(true);
        Intent intent = new Intent();
        intent.putExtra("linkType", "");
        EventCenter.getInstance().post("gardelix_anchor_tool_link_multi", intent);

        TextView title = root.findViewById(R.id.tv_link_square);
        assertEquals("推荐主播", title.getText().toString());
    }

    @Test
    public void linkEntryRefusedWhileHostCannotLink() {
        FrameLayout root = startFrame(false);
        Intent intent = new Intent();
        intent.putExtra("linkType", "");
        EventCenter.getInstance().post("gardelix_anchor_tool_link_multi", intent);

        // The refusal is shown only as a toast. No square panel is inflated, so tv_link_square is
        // absent from root.
        assertEquals("当前状态下不能发起连线", ShadowToast.getTextOfLatestToast());
        assertNull(root.findViewById(R.id.tv_link_square));
    }
}
