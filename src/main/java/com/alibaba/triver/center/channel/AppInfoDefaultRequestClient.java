/*
 * Requests app info through a fixed gateway api and version, and decodes the response bytes in two
 * ways: the app list from data.result through the DataDO and ResultDO shapes, and the raw data
 * object as extra data. requestAppInfo stores a new AppInfoRequestParams in the inherited
 * requestParams field and then calls the inherited request. With no channel model, setChannelModel
 * ignores its argument and getGuardConfig returns null, so the engine never tries a guard channel
 * after this client.
 */
package com.alibaba.triver.center.channel;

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
 */
public class AppInfoDefaultRequestClient extends BaseRequestClient implements AppInfoChannel {

    @Override
    protected Object parseExtData(byte[] bytes) {
        return parseDataObject(bytes);
    }

    @Override
    protected Object parseResultData(byte[] bytes) {
        return parseAppList(bytes);
    }

    /**
     * Returns null when the body parses to nothing or has no data object; an empty result array
     * gives an empty list.
     */
    protected List<TriverAppModel> parseAppList(byte[] bytes) {
        DataDO dataDO = JSONObject.parseObject(bytes, DataDO.class);
        if (dataDO != null && dataDO.data != null) {
            return dataDO.data.result;
        }
        return null;
    }

    /**
     * Decodes the bytes with the platform default charset and returns the "data" member, or null
     * when the body is empty JSON or has no such member.
     */
    protected JSONObject parseDataObject(byte[] bytes) {
        JSONObject jsonObject = JSONObject.parseObject(new String(bytes));
        if (jsonObject != null) {
            return jsonObject.getJSONObject("data");
        }
        return null;
    }

    @Override
    public RequestResult<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams params) {
        // Overwrites the inherited requestParams on every call before sending.
        requestParams = new AppInfoRequestParams(params);
        return request(requestParams);
    }

    @Override
    public void setChannelModel(RouterConfigModel.ChannelModel channelModel) {
        //inherit method
    }

    @Override
    public RouterConfigModel.GuardConfig getGuardConfig() {
        return null;
    }

    /**
     * The constructor dereferences params, so params must not be null; appId stays unset when
     * mainRequest is null, and toMap sends only the serialized request list and a fixed sdk
     * version.
     */
    public class AppInfoRequestParams extends RequestParams {
        AppRequestParams mParams;

        AppInfoRequestParams(AppRequestParams params) {
            this.mParams = params;
            api = "mtop.taobao.miniapp.fusion.appinfo.get";
            version = "1.0";
            if(params.mainRequest != null) {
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

    /**
     * Mirrors the response shape {"data":{"result":[...]}} that parseAppList maps onto; the mtop
     * client reuses these classes.
     */
    public static class DataDO implements Serializable {
        public ResultDO data;
    }

    public static class ResultDO implements Serializable {
        public List<TriverAppModel> result;
    }
}
