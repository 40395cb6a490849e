/*
 * Describes the track report call: a POST to a fixed MTop API name whose body is the given model
 * serialized to JSON, with the response read as a String.
 */
package com.alibaba.security.client.smart.core.track;

import com.alibaba.security.client.smart.core.track.model.HttpEasyTrackModel;
import com.alibaba.security.common.http.enums.Method;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.common.util.JsonUtils;

/**
 * Http请求：事件日志上报
 *
 */
public class TrackHttpRequest extends BaseHttpRequest {

    public HttpEasyTrackModel mTrackLogData;

    public TrackHttpRequest(HttpEasyTrackModel data) {
        this.mTrackLogData = data;
    }

    @Override
    public Method methodType() {
        return Method.POST;
    }

    @Override
    public Class classType() {
        return String.class;
    }

    @Override
    public String path() {
        return null;
    }

    @Override
    public String apiName() {
        return "mtop.alibaba.lrc.sdk.data.report";
    }

    @Override
    public String body() {
        // Serialized each time the body is asked for, so model changes made before then are
        // included.
        return JsonUtils.toJSONString(mTrackLogData);
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
