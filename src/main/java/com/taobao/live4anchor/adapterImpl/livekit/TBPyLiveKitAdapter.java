/*
 * Reads the room currently held in PelreRixGlobals, copies it through LiveKitUtils.trans and
 * flattens chosen fields into a fresh HashMap on each call. setSEIData does not touch the stream
 * itself; it posts the code and content as an event on PelreRixEventCenter.
 */
package com.taobao.live4anchor.adapterImpl.livekit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.mira.core.adapter.livekit.IPyLiveKitAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes the current live room and its broadcaster from PelreRixGlobals as string maps.
 */
public class TBPyLiveKitAdapter implements IPyLiveKitAdapter {
    @Override
    public Map<String, String> getLiveDetailInfo() {
        VideoInfo videoInfo = LiveKitUtils.trans(PelreRixGlobals.getVideoInfo());
        Map<String, String> map = new HashMap<>(10);
        // With no video info the map comes back empty, never null.
        if (videoInfo != null) {
            map.put("liveId", videoInfo.liveId);
            map.put("title", videoInfo.title);
            map.put("coverImg", videoInfo.coverImg);
            map.put("liveUrl", videoInfo.liveUrl);
            map.put("replayUrl", videoInfo.replayUrl);
            map.put("location", videoInfo.location);
            // Numbers become decimal text, so a praise count of 1200 is stored as "1200".
            map.put("praiseCount", String.valueOf(videoInfo.praiseCount));
            map.put("viewCount", String.valueOf(videoInfo.viewCount));
            // liveChannelId is read from the raw video-info JSON text, not from the copied
            // VideoInfo.
            String liveChannelId = JSONObject.parseObject(PelreRixGlobals.getRawVideoInfo()).getString("liveChannelId");
            map.put("liveChannelId", liveChannelId);
            map.put("status", String.valueOf(videoInfo.status));
        }

        return map;
    }

    @Override
    public Map<String, String> getAccountInfo() {
        VideoInfo videoInfo = LiveKitUtils.trans(PelreRixGlobals.getVideoInfo());
        Map<String, String> map = new HashMap<>(5);
        // A missing broadcaster also yields an empty map.
        if (videoInfo != null && videoInfo.broadCaster != null) {
            map.put("accountId", videoInfo.broadCaster.accountId);
            map.put("accountName", videoInfo.broadCaster.accountName);
            map.put("headImg", videoInfo.broadCaster.headImg);
            map.put("type", videoInfo.broadCaster.type);
            map.put("accountDes", videoInfo.broadCaster.accountDes);
        }

        return map;
    }

    @Override
    public boolean setSEIData(String seiSubCode, String seiContent) {
        // Null or empty arguments return false and post nothing.
        if (TextUtils.isEmpty(seiSubCode) || TextUtils.isEmpty(seiContent)) {
            return false;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("seiSubCode", seiSubCode);
        map.put("seiContent", seiContent);
        // A true result only means the event was posted; nothing here waits for a handler.
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_send_sei", map);
        return true;
    }
}
