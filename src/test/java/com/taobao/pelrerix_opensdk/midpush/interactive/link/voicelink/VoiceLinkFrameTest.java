/*
 * Feeds a remote custom user message into VoiceLinkFrame through EventCenter and checks that a
 * dialog naming the guest is shown. The test assembles the content views the frame reads, a
 * LivePushInstance built from a default TBLSConfig, and a proxy push control that hands out that
 * instance. After the post, the main looper is drained so queued UI work runs before the shown
 * dialogs are scanned. tearDown calls onDestroy on any frame the test created, even when an
 * assertion fails.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.valtebex.framework.event.center.EventCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** In the voice chat room, a guest's request to open the anchor's microphone asks the anchor first. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLinkFrameTest {

    private VoiceLinkFrame frame;

    @After
    public void tearDown() {
        if (frame != null) {
            frame.onDestroy();
        }
    }

    @Test
    public void guestMicRequestAsksAnchor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // Empty views carrying the ids the frame reads, plus the publish surface layout and the
        // count text view.
        for (int id : new int[]{R.id.audio_mic_tip_layout, R.id.audio_mic_close}) {
            View v = new View(activity);
            v.setId(id);
            host.addView(v);
        }
        RelativeLayout surface = new RelativeLayout(activity);
        surface.setId(R.id.live_4_publish_surface_layout);
        host.addView(surface);
        TextView count = new TextView(activity);
        count.setId(R.id.audio_mic_tip_count_view);
        host.addView(count);
        ViewStub stub = new ViewStub(activity);
        host.addView(stub);
        activity.setContentView(host);
        LivePushInstance instance = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        // getLivePushInstance returns the real instance built above. Every other boolean method
        // returns false, and all remaining methods return null.
        LivePushControl push = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) ->
                        "getLivePushInstance".equals(method.getName()) ? instance
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null);

        frame = new VoiceLinkFrame(activity, push);
        frame.onCreateView(stub);
        // The payload is a JSON string: method SetMicReq, params.open as the string "true", and
        // exten carrying the sender's nickname, userId and deviceId. The expected dialog text is
        // the nickname, a space, and the invitation phrase.
        EventCenter.getInstance().post("gardelix_anchor_link_remote_custom_user_message",
                "{\"method\":\"SetMicReq\",\"params\":{\"open\":\"true\"},"
                        + "\"exten\":{\"nickName\":\"小明\",\"userId\":\"7\",\"deviceId\":\"d7\"}}");
        // idle runs everything queued on the main looper, so a dialog posted there is showing
        // before the scan.
        shadowOf(Looper.getMainLooper()).idle();

        boolean asked = false;
        // ShadowDialog returns every dialog shown during the test, so isShowing keeps only those
        // still open; with |=, a single match is enough.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked |= dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), "小明 邀请你打开麦克风");
        }
        assertTrue(asked);
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string.
     * A substring does not count, and the search stops at the first hit.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
