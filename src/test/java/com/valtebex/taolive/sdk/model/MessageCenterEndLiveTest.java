/*
 * Sets up TLiveAdapter with three parts: an application adapter, a config that returns each
 * default, and a message service factory whose constructor returns null. It then feeds
 * PelreRixVideoEngine a video info and a pushed message. The test expects the message of type
 * 10001, whose JSON type is endLiveVideo, to do two things: move the stored VideoInfo's status
 * from 0 to 1, and reach only the listener whose filter accepts 1004, as a LiveEndMessage.
 * Delivery goes through the main looper, which the test idles before asserting. tearDown destroys
 * the engine singleton so the next test starts fresh.
 */
package com.valtebex.taolive.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.LiveEndMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterEndLiveTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void pushedEndOfLiveEndsTheRoomAndReachesFilteredListeners() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        // The config group answers every switch with its default.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            @Override
            public ITLiveMsgService constructor() {
                return null;
            }

            @Override
            public int getIMsgServiceVersion() {
                return 0;
            }
        });

        PelreRixVideoEngine engine = PelreRixVideoEngine.getInstance();
        VideoInfo info = new VideoInfo();
        info.liveId = "3001";
        info.topic = "topic-9";
        info.status = 0;
        // The same VideoInfo object is expected in LiveDataHolder, so the later status change can
        // be read from info itself.
        engine.onGetVideoInfoSuccess(info, "{\"liveId\":\"3001\"}");
        assertSame(info, LiveDataHolder.getVideoInfo());

        final List<Object> ends = new ArrayList<>();
        final List<Integer> others = new ArrayList<>();
        // Each listener carries a type filter. The second accepts only 1000 and must stay silent
        // for this message.
        engine.registerMessageListener((type, data) -> ends.add(data), type -> type == 1004);
        engine.registerMessageListener((type, data) -> others.add(type), type -> type == 1000);

        TLiveMsg msg = new TLiveMsg();
        msg.type = 10001;
        msg.data = "{\"type\":\"endLiveVideo\"}".getBytes();
        engine.getMessageProvider().postLiveMsg(msg);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, info.status);
        assertEquals(1, ends.size());
        assertTrue(ends.get(0) instanceof LiveEndMessage);
        assertTrue(others.isEmpty());
    }
}
