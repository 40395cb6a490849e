/*
 * Requests app info like the default client, but each request's api and version come from the
 * channel model passed to setChannelModel. Each falls back to the same fixed value when the model
 * is absent or the field is empty. The guard config is also read from that model. setChannelModel
 * must run before requestAppInfo, because AppInfoRequestParams reads channelModel in its
 * constructor; the engine's createClient keeps that order. Response decoding is the same as the
 * default client's and reuses its DataDO shape.
 */
package com.alibaba.triver.center.channel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.network.BaseRequestClient;
import com.alibaba.triver.kit.api.network.RequestResult;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 呼叫appinfo接口，获取应用信息
 *
 */
public class AppInfoMtopRequestClient extends BaseRequestClient implements AppInfoChannel {
    /**
     * Null until setChannelModel runs; while null, requests use the fixed api and version and
     * getGuardConfig returns null.
     */
    private RouterConfigModel.ChannelModel channelModel;

    @Override
    protected Object parseExtData(byte[] bytes) {
        return parseDataObject(bytes);
    }

    @Override
    protected Object parseResultData(byte[] bytes) {
        return parseAppList(bytes);
    }

    protected List<TriverAppModel> parseAppList(byte[] bytes) {
        // Uses the default client's DataDO, so both clients read the same
        // {"data":{"result":[...]}} layout.
        AppInfoDefaultRequestClient.DataDO dataDO = JSONObject.parseObject(bytes, AppInfoDefaultRequestClient.DataDO.class);
        if (dataDO != null && dataDO.data != null) {
            return dataDO.data.result;
        }
        return null;
    }

    protected JSONObject parseDataObject(byte[] bytes) {
        JSONObject jsonObject = JSONObject.parseObject(new String(bytes));
        if (jsonObject != null) {
            return jsonObject.getJSONObject("data");
        }
        return null;
    }

    @Override
    public RequestResult<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams params) {
        requestParams = new AppInfoRequestParams(params);
        return request(requestParams);
    }

    @Override
    public void setChannelModel(RouterConfigModel.ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    @Override
    public RouterConfigModel.GuardConfig getGuardConfig() {
        // This is null whenever parseConfig kept no guard for the channel, which happens when the
        // guard channel name is empty or no non-empty string error code was given.
        if (channelModel != null) {
            return channelModel.guardConfig;
        }
        return null;
    }

    public class AppInfoRequestParams extends RequestParams {
        AppRequestParams mParams;

        AppInfoRequestParams(AppRequestParams params) {
            this.mParams = params;
            // Example: a channel with api "" and version "2.0" sends the fixed api name with
            // version "2.0".
            if (channelModel != null && !TextUtils.isEmpty(channelModel.api)) {
                api = channelModel.api;
            } else {
                api = "mtop.taobao.miniapp.fusion.appinfo.get";
            }

            if (channelModel != null && !TextUtils.isEmpty(channelModel.version)) {
                version = channelModel.version;
            } else {
                version = "1.0";
            }

            if (params.mainRequest != null) {
                appId = params.mainRequest.first;
            }
            extras = params.extras;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> params = new HashMap<>();
            params.put("apps", JSON.toJSONString(mParams.getRequests()));
            params.put("sdk_version", "1.0.10");
            return params;
        }
    }

    public static class DataDO implements Serializable {
        public AppInfoDefaultRequestClient.ResultDO data;
    }

    public static class ResultDO implements Serializable {
        public List<TriverAppModel> result;
    }
}
