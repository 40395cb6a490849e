/*
 * Sends CASC requests over MTOP on behalf of a numeric target user id and a site. requestData
 * routes by app id. "qianniu_server" and "cloud_auto_reply" require a receiver and go to sendCard
 * and cloudAutoReply, which forward only the request's inner "data" field without forcing POST.
 * Every other app id goes to cascRequest, which packs the request into the ITF protocol, wraps it
 * in an rpctunnel packet request (site-prefixed or plain, chosen by a config switch), sends it by
 * POST and unpacks the reply's "result" field. getToken follows the same packed path. mtopRequest
 * is the single network call for all of them.
 */
package com.taobao.message.datasdk.facade.bc;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoDgwCardSendRequest;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoDgwRichtextClickRequest;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoWwsRpctunnelItfpacketSendRequest;
import com.taobao.message.datasdk.ext.wx.casc.mtop.MtopTaobaoWwsRpctunnelItfpacketSendRequestWithSite;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.CascResponse;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenRequest;
import com.taobao.message.datasdk.ext.wx.casc.protocol.GetTokenResponse;
import com.taobao.message.datasdk.ext.wx.casc.protocol.ItfProtocolUtil;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class CascBizService {
    private static final String TAG = "CascBizService";
    /**
     * Eager singleton, created when the class loads; the constructor is private.
     */
    private static CascBizService instance = new CascBizService();

    /**
     * Passed as the fallback argument when reading the "cascSwitch" business config. Keys are app
     * ids, plus "token", and a true value selects the site-prefixed request class.
     */
    private static final String CASCSwitch = "{\"userproperty\":true,\"token\":true}";

    private CascBizService() {
    }

    public static CascBizService getInstance() {
        return instance;
    }

    /**
     * A null app id throws NullPointerException from the string switch. On the missing-receiver
     * path the callback is called without a null check, so it must be non-null there.
     */
    void requestData(String target, String site, CascRequest request, RequestCallbackWrapper<String> callback){
        switch (request.getAppId()){
            case "qianniu_server":
            case "cloud_auto_reply":
                // Both special app ids require a receiver. A null or empty one ends here with
                // error code 0, and debug builds also post a long toast to the UI thread.
                if(TextUtils.isEmpty(request.getReceiver())){
                    if(Env.isDebug()) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Env.getApplication(), "Hi，兄弟，请带上receiver参数", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    callback.onError(0,"缺少receiver参数");
                    return;
                }
                // At most one of these two checks can match, because the case labels only let
                // these two exact ids through.
                if(request.getAppId().equals("qianniu_server")){
                    sendCard(target,request,callback);
                }
                if(request.getAppId().equals("cloud_auto_reply")){
                    cloudAutoReply(target,request,callback);
                }
                break;
            default:
                cascRequest(target, site, request, callback);
                break;
        }
    }

    private void cloudAutoReply(String target, CascRequest request, final RequestCallbackWrapper<String> callback) {
        MtopTaobaoDgwRichtextClickRequest mtopRequest = new MtopTaobaoDgwRichtextClickRequest();
        // reqData is parsed as a JSON object, and only its "data" member is forwarded as a string;
        // nothing here catches a parse failure.
        mtopRequest.setData(JSON.parseObject(request.getReqData()).getString("data"));
        mtopRequest.setDomain(request.getSite());
        mtopRequest.setToId(request.getReceiver());
        // The raw MTOP data object is returned as a JSON string with no ITF unpacking. Passing
        // false leaves the request method at the builder's default.
        mtopRequest(target, mtopRequest, new RequestCallbackWrapper<org.json.JSONObject>() {
            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onSuccess(org.json.JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data.toString());
                }
            }
        }, false);
    }

    private void sendCard(String target, CascRequest request, final RequestCallbackWrapper<String> callback) {
        MtopTaobaoDgwCardSendRequest mtopRequest = new MtopTaobaoDgwCardSendRequest();
        mtopRequest.setReceiver(request.getReceiver());
        mtopRequest.setDomain(request.getSite());
        // Same flow as cloudAutoReply, but the card-send request takes the receiver through
        // setReceiver instead of setToId.
        mtopRequest.setData(JSON.parseObject(request.getReqData()).getString("data"));
        mtopRequest(target, mtopRequest, new RequestCallbackWrapper<org.json.JSONObject>() {
            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onSuccess(org.json.JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data.toString());
                }
            }
        }, false);
    }


    private void cascRequest(String target, String site, CascRequest request, final RequestCallbackWrapper<String> callback){
        String innerData;
        try {
            // A PackException from packing is caught by the outer handler at the end of this
            // method: debug builds rethrow it as a RuntimeException, and other builds report -1
            // without sending anything.
            innerData = ItfProtocolUtil.packItfProtocol(request);
            boolean siteCase = false;
            try {
                // The switch entry for this app id selects the request class. A missing key yields
                // false, and any parse or lookup exception is swallowed, which also leaves false.
                // For example, with the fallback JSON, app id "userproperty" gets the
                // site-prefixed request and any other id gets the plain one.
                JSONObject jsonObject = JSONObject.parseObject(ConfigCenterManager.getBusinessConfig("cascSwitch", CASCSwitch));
                siteCase = jsonObject.getBooleanValue(request.getAppId());
            }catch (Exception e){
            }
            IMTOPDataObject mtopRequest;
            if(siteCase) {
                MtopTaobaoWwsRpctunnelItfpacketSendRequestWithSite mtopRequestSite = new MtopTaobaoWwsRpctunnelItfpacketSendRequestWithSite();
                // Both branches set the same command, subcommand, app id, device type and version;
                // the only difference is that the site branch also sets sitePrefix from the site
                // argument.
                mtopRequestSite.setCmd(301991425L);
                mtopRequestSite.setSubCmd(0L);
                mtopRequestSite.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
                mtopRequestSite.setDevType(82L);
                mtopRequestSite.setVersion(Env.getSystemVersion());
                mtopRequestSite.setSitePrefix(site);
                // A setData failure is handled like a pack failure: debug builds rethrow, and
                // other builds report -1 and return before the request is sent.
                try {
                    mtopRequestSite.setData(innerData);
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        throw new RuntimeException(e);
                    }
                    if (callback != null) {
                        callback.onError(-1, "packItfProtocol failed!");
                    }
                    return;
                }
                mtopRequest = mtopRequestSite;
            }
            else{
                MtopTaobaoWwsRpctunnelItfpacketSendRequest mtopRequestWWS = new MtopTaobaoWwsRpctunnelItfpacketSendRequest();
                mtopRequestWWS.setCmd(301991425L);
                mtopRequestWWS.setSubCmd(0L);
                mtopRequestWWS.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
                mtopRequestWWS.setDevType(82L);
                mtopRequestWWS.setVersion(Env.getSystemVersion());
                try {
                    mtopRequestWWS.setData(innerData);
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        throw new RuntimeException(e);
                    }
                    if (callback != null) {
                        callback.onError(-1, "packItfProtocol failed!");
                    }
                    return;
                }
                mtopRequest = mtopRequestWWS;
            }
            mtopRequest(target, mtopRequest, new RequestCallbackWrapper<org.json.JSONObject>() {
                @Override
                public void onError(int code, String info) {
                    if(callback != null){
                        callback.onError(code,info);
                    }
                }

                @Override
                public void onSuccess(org.json.JSONObject data) {
                    if(callback != null){
                        try {
                            // The reply's "result" string is itself ITF-packed. A non-zero retCode
                            // is reported as an error, with rspData as the info text. Any
                            // exception while reading or unpacking it becomes onError(0, whole
                            // data JSON).
                            String resultS = data.getString("result");
                            CascResponse cascResponse = new CascResponse();
                            ItfProtocolUtil.unpackItfProtocol(cascResponse, resultS);
                            if (cascResponse.getRetCode() != 0) {
                                callback.onError(cascResponse.getRetCode(), cascResponse.getRspData());
                                return;
                            } else {
                                callback.onSuccess(cascResponse.getRspData());
                            }
                        }catch (Exception e){
                            MessageLog.e(TAG,"onSuccess with exception:" + data.toString());
                            callback.onError(0,data.toString());
                        }
                    }
                }
            },true);
        } catch (PackException e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
            if (callback != null) {
                callback.onError(-1, "packItfProtocol failed!");
            }
            return;
        }
    }

    /**
     * Packing failure is handled here, before the switch is read. Otherwise this mirrors
     * cascRequest with its own command value and a GetTokenResponse in place of CascResponse.
     */
    void getToken(String target, String site, GetTokenRequest request, final RequestCallbackWrapper<String> callback) {
        String postData;
        try {
            postData = ItfProtocolUtil.packItfProtocol(request);
        } catch (PackException e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
            if (callback != null) {
                callback.onError(-1, "packItfProtocol failed!");
            }
            return;
        }

        boolean siteCase = false;
        IMTOPDataObject mtopRequest;
        try {
            JSONObject jsonObject = JSONObject.parseObject(ConfigCenterManager.getBusinessConfig("cascSwitch", CASCSwitch));
            // The switch key is the fixed string "token", which is true in the fallback JSON, so
            // without a config entry token requests carry the site prefix.
            siteCase = jsonObject.getBooleanValue("token");
        }catch (Exception e){
        }

        if(siteCase) {
            MtopTaobaoWwsRpctunnelItfpacketSendRequestWithSite sendRequest = new MtopTaobaoWwsRpctunnelItfpacketSendRequestWithSite();
            sendRequest.setCmd(16777222L);
            sendRequest.setSubCmd(0L);
            sendRequest.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
            sendRequest.setDevType(82L);
            sendRequest.setSitePrefix(site);
            sendRequest.setVersion(Env.getSystemVersion());
            try {
                sendRequest.setData(postData);
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                }
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
                return;
            }
            mtopRequest = sendRequest;
        }else{
            MtopTaobaoWwsRpctunnelItfpacketSendRequest sendRequest = new MtopTaobaoWwsRpctunnelItfpacketSendRequest();
            sendRequest.setCmd(16777222L);
            sendRequest.setSubCmd(0L);
            sendRequest.setAppId(ConfigManager.getInstance().getEnvParamsProvider().getYwAppId());
            sendRequest.setDevType(82L);
            sendRequest.setVersion(Env.getSystemVersion());
            try {
                sendRequest.setData(postData);
            } catch (Exception e) {
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                }
                if (callback != null) {
                    callback.onError(-1, "packItfProtocol failed!");
                }
                return;
            }
            mtopRequest = sendRequest;
        }
        mtopRequest(target, mtopRequest, new RequestCallbackWrapper<org.json.JSONObject>() {
            @Override
            public void onError(int code, String info) {
                if (callback != null) {
                    callback.onError(code, info);
                }
            }

            @Override
            public void onSuccess(org.json.JSONObject data) {
                if (callback != null) {
                    try {
                        String resultS = data.getString("result");
                        GetTokenResponse tokenResp = new GetTokenResponse();
                        ItfProtocolUtil.unpackItfProtocol(tokenResp, resultS);
                        // On a non-zero retCode the token field is passed as the error info; on
                        // success only the token string is returned.
                        if (tokenResp.getRetCode() != 0) {
                            callback.onError(tokenResp.getRetCode(), tokenResp.getToken());
                            return;
                        }
                        callback.onSuccess(tokenResp.getToken());
                    }catch (Exception e){
                        MessageLog.e(TAG,"onSuccess with exception:" + data.toString());
                        callback.onError(0,data.toString());
                    }
                }
            }
        },true);
    }

    /**
     * target must be a decimal user id, because Long.valueOf throws NumberFormatException for a
     * null or non-numeric string before any request is built.
     */
    private void mtopRequest(@NonNull String target, IMTOPDataObject request, final RequestCallbackWrapper<org.json.JSONObject> callback, boolean post){
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID(), Long.valueOf(target));
        // Only POST is ever forced; with false, whatever method the builder defaults to is kept.
        if(post){
            remoteBusiness.reqMethod(MethodEnum.POST);
        }
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int apiCode, final MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onSystemError:" + mtopResponse.getRetMsg());
                if (callback != null) {
                    callback.onError(apiCode, mtopResponse.getRetMsg());
                }
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (callback != null) {
                    // Only success is handed to a pool thread; both error paths invoke the
                    // callback directly on the listener's thread.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            callback.onSuccess(mtopResponse.getDataJsonObject());
                        }

                    });
                }
            }

            @Override
            public void onError(int apiCode, MtopResponse response, Object handler) {
                MessageLog.e(TAG, "onError:" + response.getRetMsg());
                if (callback != null) {
                    callback.onError(apiCode, response.getRetMsg());
                }
            }
        });
        // The listener is registered before the request starts, so every reply path already has a
        // handler.
        remoteBusiness.startRequest();
    }
}
