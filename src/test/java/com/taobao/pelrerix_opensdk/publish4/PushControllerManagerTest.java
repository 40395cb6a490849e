/*
 * Runs PushControllerManager.checkLive against a canned check-info reply and checks which sub-room
 * it picks for this device. The reply file is written into a temporary folder, and
 * MtopBuilder.RESPONSES_PROPERTY names that folder before the check starts. The test asserts both
 * the listener's onMoreInfoAdded result and LiveDataManager's stored more-info. clear() resets the
 * property and that stored state after each test.
 */
package com.taobao.pelrerix_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taobao.pelrerix_opensdk.MediaPushContext;
import com.taobao.pelrerix_opensdk.publish4.manager.LiveMoreInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tblive_opensdk.publish4.LiveMoreInfoListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push check before a live: a free hot-stream sub-room becomes where this device pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushControllerManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().clearMoreInfo();
    }

    @Test
    public void freeSubRoomOfAHotStreamUnitIsPushedTo() throws Exception {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        // One unit, u1, has two sub-units. The main one is marked subStreamStatus true; sub_1 has
        // no status and carries live id 91 and an input stream URL, and it is the expected pick.
        String units = "{\"liveId\":\"9\",\"unitHotStreamInfoList\":[{\"unitType\":\"main\",\"unit\":\"u1\","
                + "\"subUnitHotStreamInfoList\":[{\"subUnitType\":\"main\",\"subStreamStatus\":true},"
                + "{\"subUnitType\":\"sub_1\",\"subUnitLiveIdStr\":\"91\",\"curInputStreamUrl\":\"rtmp://s1\"}]}]}";
        // moreHotStreamUrl holds the unit list as a JSON string inside the JSON reply, because
        // toJSONString quotes the text that is already serialized.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.check.info.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"liveId\":\"9\",\"moreHotStreamUrl\":"
                        + com.alibaba.fastjson.JSON.toJSONString(units) + "}}").getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushControllerManager manager = new PushControllerManager(new MediaPushContext(), activity);
        List<LiveMoreInfo> added = new ArrayList<>();

        manager.checkLive("9", new LiveMoreInfoListener() {
            @Override
            public void onMoreInfoAdded(LiveMoreInfo info, String typeName) {
                added.add(info);
            }

            @Override
            public void onMoreInfoRemoved(LiveMoreInfo info, String typeName) {
            }
        });
        // Polls at most 250 times at 20 ms, about 5 s, idling the main looper each round so posted
        // callbacks run. It stops as soon as one info is added.
        for (int i = 0; i < 250 && added.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, added.size());
        assertEquals("91", added.get(0).pushLiveId);
        assertEquals("rtmp://s1", added.get(0).inputStreamUrl);
        assertEquals("u1", LiveDataManager.getInstance().getMoreInfo().unit);
        assertEquals("sub_1", LiveDataManager.getInstance().getMoreInfo().subUnitType);
    }
}
