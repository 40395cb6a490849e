/*
 * Sends a string payload as an MTOP request and hands the result field of a successful reply to a
 * receiver that all instances share. sendData builds the request, registers a listener and starts
 * it. The reply reaches this code only through that listener, which parses the JSON body and calls
 * the static signalRecvHandler with the service and user ids. Failures are only logged and never
 * reach the caller, and sendData returns the constant "default" on every path.
 */
package com.taobao.artc.mtop;

import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.trtc.signal.TrtcSignalRecvInterface;
import com.taobao.trtc.utils.TrtcLog;
import com.taobao.trtc.utils.TrtcUt;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopHandler {

    private Mtop mtopInstance;
    private boolean needEcode = false;
    private boolean needSession = false;
    /**
     * This field is static, so calling setSignalRecvHandler on any instance replaces the receiver
     * for every instance. While it is null, successful replies are still parsed and logged, but
     * nothing is forwarded.
     */
    private static TrtcSignalRecvInterface signalRecvHandler = null;

    public MtopHandler() {
        // Any failure to get the instance is swallowed and leaves mtopInstance null. sendData then
        // returns without sending anything.
        try {
            mtopInstance = Mtop.getInstance("INNER");
        } catch (Throwable e) {

        }
    }

    private MtopRequest buildMtopRequest(String data) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("request", data);

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setVersion("1.0");
        mtopRequest.setData(data);
        mtopRequest.setNeedEcode(needEcode);
        mtopRequest.setNeedSession(needSession);
        // This second setData replaces the raw data set above. The payload actually sent is the
        // map form, with the raw string stored under the key request.
        mtopRequest.setData(ReflectUtil.converMapToDataStr(map));
        return mtopRequest;
    }

    public String sendData(final String userId, final String serviceId, String data, String ApiName) {
        if (null == mtopInstance) {
            return "default";
        }
        final MtopRequest mtopRequest = buildMtopRequest(data);
        try {
            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopRequest, mtopInstance.getTtid());
            mtopRequest.setApiName(ApiName);
            mtopBusiness.registerListener(new IRemoteListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    TrtcLog.i("MtopHandler", "Mtop sendData success, mtopResponse: " + mtopResponse.getResponseLog());
                    String resStr = new String(mtopResponse.getBytedata());
                    TrtcLog.i("MtopHandler", "Mtop sendData success, mtopResponse data: " + resStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resStr);
                        // The body is expected to look like {"data": {"result": "..."}}. The
                        // result string is forwarded as bytes, with an empty string as the first
                        // argument.
                        JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
                        String result = jsonObject1.getString("result");
                        TrtcLog.i("MtopHandler", "Mtop sendData success, onData result: " + result);
                        if (null != signalRecvHandler) {
                            Map<String, String> extern = new HashMap<>();
                            extern.put("serviceId", serviceId);
                            extern.put("userId", userId);
                            signalRecvHandler.onData("", result.getBytes(), extern);
                        }
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    // The error is committed to the tracking log together with the serviceId of
                    // the call that failed.
                    TrtcUt.commitLogError("MtopHandler", "Mtop sendData error, mtopResponse: " + mtopResponse.getResponseLog()+" ,serviceId:"+serviceId);
                }
            });
            TrtcLog.d("MtopHandler", mtopRequest.getRequestLog());
            mtopBusiness.startRequest();
        } catch (Exception e) {
            TrtcLog.e("MtopHandler", "mtop send data Exception: " + e);
        }

        // This value is returned whether the request was started, threw or was skipped.
        return "default";
    }

    public void setSignalRecvHandler(TrtcSignalRecvInterface signalRecvHandler_) {
        signalRecvHandler = signalRecvHandler_;
    }
}
