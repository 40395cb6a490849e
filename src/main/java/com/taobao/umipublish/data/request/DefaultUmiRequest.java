package com.taobao.umipublish.data.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The publish page's render data request: the configured API is asked for the page data of a biz
 * code and content id, with the page's URL params; the callback gets the response data or the
 * failure's ret code and message.
 */
public class DefaultUmiRequest {

    public void renderRequest(String api, String version, String bizCode, String contentId,
                              org.json.JSONObject params, final IUmiRequestCallback callback) {
        JSONObject data = new JSONObject();
        data.put("bizCode", bizCode);
        data.put("contentId", contentId);
        data.put("params", params == null ? null : params.toString());

        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(data.toJSONString());
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                callback.onSuccess(response.getDataJsonObject());
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                callback.onFail(response.getRetCode(), response.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                callback.onFail(response.getRetCode(), response.getRetMsg());
            }
        });
        business.startRequest();
    }
}
