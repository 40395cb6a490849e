/*
 * Fills the static PelreRixGlobals with a VideoInfo and raw JSON, then reads them back through
 * TBPyLiveKitAdapter's room-detail and account maps. The globals outlive the test, so the @After
 * hook clears both of them for the tests that run next.
 */
package com.taobao.live4anchor.adapterImpl.livekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The mira live kit reads the current room and its anchor from the framework's globals. */
@RunWith(RobolectricTestRunner.class)
public class TBPyLiveKitAdapterTest {
    @After
    public void clear() {
        PelreRixGlobals.setVideoInfo(null);
        PelreRixGlobals.setRawData(null);
    }

    @Test
    public void mapsRoomAndAnchor() {
        VideoInfo info = new VideoInfo();
        info.liveId = "42";
        info.title = "新品";
        info.viewCount = 120;
        info.broadCaster = new AccountInfo();
        info.broadCaster.accountId = "7";
        PelreRixGlobals.setVideoInfo(info);
        // liveChannelId is set nowhere on the VideoInfo; it exists only in this raw JSON, so the
        // detail map must take it from the raw data.
        PelreRixGlobals.setRawData("{\"liveChannelId\":\"9\"}");
        TBPyLiveKitAdapter kit = new TBPyLiveKitAdapter();

        Map<String, String> detail = kit.getLiveDetailInfo();
        assertEquals("42", detail.get("liveId"));
        assertEquals("新品", detail.get("title"));
        // The int viewCount of 120 comes back as the string "120", because the map holds only
        // strings.
        assertEquals("120", detail.get("viewCount"));
        assertEquals("9", detail.get("liveChannelId"));
        assertEquals("7", kit.getAccountInfo().get("accountId"));
        // With an empty first argument, setSEIData is expected to report false.
        assertTrue(!kit.setSEIData("", "x"));
    }
}
