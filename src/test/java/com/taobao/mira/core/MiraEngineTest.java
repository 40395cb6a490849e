/*
 * Builds a MiraEngine under Robolectric with a live id and a session key, then calls a series of
 * its entry points in turn: adding one item, setting ASR extras, broadcaster and room info, and
 * feeding one audio and one video frame, before destroying it. Nothing is asserted, so the test
 * passes as long as no call throws.
 */
package com.taobao.mira.core;

import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.context.modle.LiveInfo;
import com.taobao.mira.core.context.modle.SessionInfo;
import com.taobao.mira.core.frame.AudioFrame;
import com.taobao.mira.core.frame.VideoFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** An engine whose native library did not load (none is on this device) takes items, settings and frames as a no-op. */
@RunWith(RobolectricTestRunner.class)
public class MiraEngineTest {

    @Test
    public void engineWithoutItsLibraryIgnoresLaterCalls() {
        LiveInfo live = new LiveInfo();
        live.liveId = "live1";
        SessionInfo session = new SessionInfo();
        session.sessionKey = "s1";
        // The application context comes from Robolectric and the config keeps its defaults.
        MiraEngine engine = new MiraEngine(new MiraConfig(), RuntimeEnvironment.getApplication(), live, session);

        ItemInfo item = new ItemInfo();
        item.itemId = "7";
        ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        engine.addItems(items, true);
        engine.setASRExt("ext");
        engine.setBroadCasterInfo(live);
        engine.setLiveRoomInfo(session);
        engine.onAudioDataAvailable(new AudioFrame());
        engine.onFrameAvailable(new VideoFrame());
        // destroy comes last so that each earlier call reaches an engine that has not yet been
        // destroyed.
        engine.destroy();
    }
}
