/*
 * Runs VoiceLinkInviteFrameAnchor against mtop replies read from disk.
 * MtopBuilder.RESPONSES_PROPERTY points at a temporary folder, and each file there is named after
 * the API whose JSON reply it holds. Both tests seed LiveDataManager with a topic and build the
 * panel in a Robolectric activity. They then loop, sleeping 20 ms and draining the main looper
 * each round, so a result that arrives later and is posted to the main thread gets run. clear()
 * removes the property and the live data, so later tests start without either.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_push.business.LiveDataManager;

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

/** The voice link invite panel: showing it lists the users waiting to link. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLinkInviteFrameAnchorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().setLiveData(null);
    }

    @Test
    public void showListsTheWaitingUsers() throws Exception {
        JSONObject live = new JSONObject();
        live.put("topic", "t1");
        LiveDataManager.getInstance().setLiveData(live);
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // The waiting-list reply holds one user with a userId, a nick and a waiting timestamp; the
        // adapter count of 1 at the end matches this single entry.
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.linkage.waitinglist.native.query.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"resultList\":[{\"userId\":\"7\",\"userNick\":\"a\","
                        + "\"waitingTimeStamp\":\"5\"}]}}").getBytes(StandardCharsets.UTF_8));
        VoiceLinkInviteFrameAnchor panel = new VoiceLinkInviteFrameAnchor(Robolectric.buildActivity(Activity.class).setup().get());
        panel.show();
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.voice_link_apply_recycler_view);
        // At most 250 rounds of 20 ms, about 5 seconds, ending early once the list turns visible.
        for (int i = 0; i < 250 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void agreeOnAnAlreadyLinkedApplicantDoesNotLinkAgain() throws Exception {
        JSONObject live = new JSONObject();
        live.put("topic", "t1");
        LiveDataManager.getInstance().setLiveData(live);
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // Only the chatroom anchor-position API has a reply file in this test; it returns a
        // deviceId and an empty chatroom object.
        Files.write(new File(dir.getRoot(), "mtop.pelrerix.content.chatroom.anchor.position.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"deviceId\":\"d7\",\"chatroom\":{}}}".getBytes(StandardCharsets.UTF_8));
        VoiceLinkInviteFrameAnchor panel = new VoiceLinkInviteFrameAnchor(Robolectric.buildActivity(Activity.class).setup().get());
        // The panel is given slot 0 as the peer item.
        panel.setVoiceLinkPeerItemData(new VoiceLinkUserSlot(0));
        boolean[] accepted = new boolean[1];
        panel.setILinkCheckSuccessInterface(new VoiceLinkInviteFrameAnchor.LinkInviteCallback() {
            public void onLinkSuccess(VoiceLinkSpecificuserInfo u, String from, String linkId, VoiceLinkChatRoomModel c, String p) {}
            public void onLinkAccepted(VoiceLinkSpecificuserInfo u, VoiceLinkChatRoomModel c, String p) { accepted[0] = true; }
            public void onLinkRejected(VoiceLinkSpecificuserInfo u) {}
            // Every id counts as linked, so applicant "7" is already linked when agree is clicked.
            public boolean isUserLinked(String userId) { return true; }
        });
        VoiceLinkSpecificuserInfo info = new VoiceLinkSpecificuserInfo();
        info.userId = "7";

        panel.onAgreeClick(info);
        // Waits up to 100 rounds of 20 ms, about 2 seconds. An onLinkAccepted call would end the
        // loop early, and the assertion below then requires that it never arrived.
        for (int i = 0; i < 100 && !accepted[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(accepted[0]);
    }
}
