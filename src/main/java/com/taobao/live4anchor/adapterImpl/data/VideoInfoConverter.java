/*
 * Produces a VideoInfo by serializing the given object to JSON with fastjson and parsing that text
 * back. The result is a separate instance built only from the fields that survive the JSON
 * round-trip.
 */
package com.taobao.live4anchor.adapterImpl.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * {@link com.valtebex.taolive.sdk.model.common.VideoInfo}转换为
 * {@link com.valtebex.taolive.sdk.model.common.VideoInfo}的转换器。
 */
public class VideoInfoConverter {

    /*
     * 两个VideoInfo类型不同，借助JSON序列化完成转换。
     * */
    public static VideoInfo convertVideoInfo(com.valtebex.taolive.sdk.model.common.VideoInfo videoInfo) {
        return JSON.parseObject(JSONObject.toJSONString(videoInfo), VideoInfo.class);
    }
}
