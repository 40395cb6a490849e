/*
 * Bridges the UGC network adapter interface onto Mtop's RemoteBusiness. sendRequest builds an
 * MtopRequest from the UGC Request and configures the call as HTTPS POST. It registers a callback
 * that turns each MtopResponse back into a UGC Response, then starts the call. Success goes to the
 * listener's onSuccess, and both system and business errors go to its onError.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.adapter.INetworkAdapter;
import com.taobao.android.ugc.adapter.network.IRemoteListener;
import com.taobao.android.ugc.adapter.network.Request;
import com.taobao.android.ugc.adapter.network.Response;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopAdapter implements INetworkAdapter {

    @Override
    public void sendRequest(Request request, final IRemoteListener listener) {
        // The request fields and parameters are copied first. Protocol, method, optional wua and
        // biz id are set on the builder before startRequest, because they describe the call that
        // is about to be sent.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(convertMtopRequest(request));
        ((MtopBuilder) remoteBusiness).protocol(ProtocolEnum.HTTPSECURE);
        ((MtopBuilder) remoteBusiness).reqMethod(MethodEnum.POST);
        if (request.isNeedWua()) {
            ((MtopBuilder) remoteBusiness).useWua();
        }
        remoteBusiness.setBizId(82);
        // Register the listener before startRequest so callbacks are attached when the call
        // begins. onSystemError and onError both go to listener.onError, so the UGC side cannot
        // tell the two apart except through the converted codes.
        remoteBusiness.registeListener((MtopListener) new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(convertResponse(mtopResponse));
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                listener.onSuccess(convertResponse(mtopResponse));
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                listener.onError(convertResponse(mtopResponse));
            }
        });
        // Starts the call. The results arrive through the listener registered above.
        remoteBusiness.startRequest();
    }

    /**
     * Copies the HTTP status, Mtop return code and return message. The body is decoded as UTF-8
     * only when byte data exists. With no bytes, or if the encoding is rejected, the Response's
     * data is never set.
     */
    private Response convertResponse(MtopResponse mtopResponse) {
        Response response = new Response();
        response.setStatusCode(mtopResponse.getResponseCode());
        response.setErrorCode(mtopResponse.getRetCode());
        response.setErrorMsg(mtopResponse.getRetMsg());
        if (mtopResponse.getBytedata() != null) {
            try {
                response.setData(new String(mtopResponse.getBytedata(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Copies the API name, version and the ecode and session flags. A null or empty parameter map
     * leaves the request's data untouched.
     */
    private MtopRequest convertMtopRequest(Request request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(request.getVersion());
        mtopRequest.setNeedEcode(request.isNeedEcode());
        mtopRequest.setNeedSession(request.isNeedSession());
        Map<String, Serializable> paramsMap = request.getParameters();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            try {
                // Parameters are merged into JSON parsed from the data the new request already
                // holds. putOpt overwrites an existing key and skips entries whose value is null,
                // so {"id": 5, "tag": null} adds only "id":5. On JSONException the stack trace is
                // printed and the data stays as it was.
                JSONObject object = new JSONObject(mtopRequest.getData());
                for (Map.Entry<String, Serializable> entry : paramsMap.entrySet()) {
                    object.putOpt(entry.getKey(), entry.getValue());
                }
                mtopRequest.setData(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mtopRequest;
    }
}
