/*
 * Sends a UGC publish request through the mtop network layer and reports the outcome to a
 * listener. a converts the request into an MtopRequest and registers callbacks that turn each
 * MtopResponse into a c_2. It then sets a secure protocol and POST, and starts the call. System
 * errors and business errors both reach the listener's onError.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.a.a.a_2;
import com.taobao.android.ugc.a.a.b_2;
import com.taobao.android.ugc.a.a.c_2;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopUgcRequestAdapter implements com.taobao.android.ugc.a.e {

    @Override
    public void a(final b_2 publishRequest, final a_2 listener) {
        // The callbacks are the only path back to the caller, so they are registered before any
        // other setting and before startRequest. The three overrides differ only in which listener
        // method they call.
        RemoteBusiness builder = RemoteBusiness.build(toMtopRequest(publishRequest)).registeListener((mtopsdk.mtop.common.b_2) new IRemoteBaseListener() {
            @Override public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(toPublishResponse(mtopResponse));
            }

            @Override public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                listener.onSuccess(toPublishResponse(mtopResponse));
            }

            @Override public void onError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(toPublishResponse(mtopResponse));
            }
        });
        builder.protocol(ProtocolEnum.HTTPSECURE);
        builder.reqMethod(MethodEnum.POST);
        // useWua is applied only when the request's f() returns true, while the protocol, method
        // and biz id are set on every call.
        if (publishRequest.f()) {
            builder.useWua();
        }
        builder.setBizId(82);
        builder.startRequest();
    }

    private c_2 toPublishResponse(MtopResponse response) {
        c_2 publishResponse = new c_2();
        publishResponse.a(response.getResponseCode());
        publishResponse.b(response.getRetCode());
        publishResponse.c(response.getRetMsg());
        // The body is decoded only when bytes exist, so a response without a body leaves that
        // field unset. Java requires every platform to support UTF-8, so the encoding exception
        // cannot occur in practice.
        if (response.getBytedata() != null) {
            try {
                publishResponse.a(new String(response.getBytedata(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return publishResponse;
    }

    private MtopRequest toMtopRequest(b_2 request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.a());
        mtopRequest.setVersion(request.e());
        mtopRequest.setNeedEcode(request.b());
        mtopRequest.setNeedSession(request.c());
        Map<String, Serializable> reqData = request.d();
        // Extra parameters are merged into the JSON the new MtopRequest already holds, and putOpt
        // skips any entry whose key or value is null. If parsing or putting throws, the data stays
        // as it was and the request is still sent.
        if (reqData != null && !reqData.isEmpty()) {
            try {
                JSONObject originData = new JSONObject(mtopRequest.getData());
                for (Map.Entry<String, Serializable> entry : reqData.entrySet()) {
                    originData.putOpt(entry.getKey(), entry.getValue());
                }
                mtopRequest.setData(originData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mtopRequest;
    }
}
