package com.taobao.live4anchor.adapterImpl.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.mira.core.adapter.livekit.LiveKitBridge;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link LiveKitBridge}的实现。
 * 把直播间信息和主播账号信息通过{@link com.taobao.taolive.sdk.model.common.VideoInfo}的形式转存为Map提供给Mira，
 * 并把Mira发送SEI的请求转为事件发出。
 */
public class LiveKitAdapter implements LiveKitBridge {

    @Override
    public Map<String, String> getLiveDetailInfo() {
        // 转换VideoInfo，获取直播间信息。
        VideoInfo videoInfo = VideoInfoConverter.convertVideoInfo(LiveDataHolder.getVideoInfo());
        // An empty map, never null, is returned when there is no live info.
        Map<String, String> map = new HashMap<>(10);
        if (videoInfo == null) {
            return map;
        }
        map.put("liveId", videoInfo.liveId);
        map.put("title", videoInfo.title);
        map.put("coverImg", videoInfo.coverImg);
        map.put("liveUrl", videoInfo.liveUrl);
        map.put("replayUrl", videoInfo.replayUrl);
        map.put("location", videoInfo.location);
        // Numeric fields are stored as decimal strings.
        map.put("praiseCount", String.valueOf(videoInfo.praiseCount));
        map.put("viewCount", String.valueOf(videoInfo.viewCount));
        // liveChannelId comes from the raw data JSON held by LiveDataHolder, not from VideoInfo.
        map.put("liveChannelId", JSONObject.parseObject(LiveDataHolder.getRawData()).getString("liveChannelId"));
        map.put("status", String.valueOf(videoInfo.status));
        return map;
    }

    @Override
    public Map<String, String> getAccountInfo() {
        // 转换VideoInfo，获取直播间主播账号信息。
        VideoInfo videoInfo = VideoInfoConverter.convertVideoInfo(LiveDataHolder.getVideoInfo());
        Map<String, String> map = new HashMap<>(5);
        // An empty map is also returned when there is no broadcaster.
        if (videoInfo == null || videoInfo.broadCaster == null) {
            return map;
        }
        map.put("accountId", videoInfo.broadCaster.accountId);
        map.put("accountName", videoInfo.broadCaster.accountName);
        map.put("headImg", videoInfo.broadCaster.headImg);
        map.put("type", videoInfo.broadCaster.type);
        map.put("accountDes", videoInfo.broadCaster.accountDes);
        return map;
    }

    @Override
    public boolean sendSEI(String seiSubCode, String seiContent) {
        // Both values must be non-empty; false means no event was posted.
        if (TextUtils.isEmpty(seiSubCode) || TextUtils.isEmpty(seiContent)) {
            return false;
        }
        Map params = new HashMap<>();
        params.put("seiSubCode", seiSubCode);
        params.put("seiContent", seiContent);
        // true only means the event was posted, not that the SEI has been sent.
        EventBus2.getInstance().postEvent("gardelix_anchor_send_sei", params);
        return true;
    }
}
