/*
 * Makes a new VideoInfo by writing the given one to JSON text with fastjson and parsing that text
 * back into an object.
 */
package com.taobao.live4anchor.adapterImpl.livekit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

public class LiveKitUtils {
    public static VideoInfo trans(com.valtebex.taolive.sdk.model.common.VideoInfo liveInfo) {
        return JSON.parseObject(JSONObject.toJSONString(liveInfo), VideoInfo.class);
    }
}
