/*
 * Checks RoomDataAdapter's static text helpers against the engine singleton. With no live detail,
 * the watch count is the number followed by a fixed suffix. After the engine receives a VideoInfo
 * with newRoomType 0x101 and a praise count, the watch count switches to a ten-thousands form, and
 * getPraiseCount returns the detail's count. tearDown destroys the engine so this detail does not
 * carry into other tests.
 */
package com.taobao.taolive.room.ui.dataadapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's watch-count line follows the room kind of the live's detail. */
@RunWith(RobolectricTestRunner.class)
public class RoomDataAdapterTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void watchCountTextFollowsTheRoomKind() {
        Context context = RuntimeEnvironment.getApplication();
        // No live detail yet: the default line.
        assertEquals("123观看", RoomDataAdapter.getWatchCount(context, 123));

        // The adapters are installed only for the second half, before the engine receives the
        // detail.
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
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
        VideoInfo info = new VideoInfo();
        info.liveId = "3005";
        info.topic = "topic-10";
        // This room type is what moves the line to the other wording checked below.
        info.newRoomType = 0x101L;
        info.praiseCount = 42;
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{\"liveId\":\"3005\"}");
        // 123456 divided by 10000 is 12.3456, which appears as 12.35 with the 万 unit and a
        // different suffix.
        assertEquals("12.35万人看过", RoomDataAdapter.getWatchCount(context, 123456));
        assertEquals(42, RoomDataAdapter.getPraiseCount());
    }
}
