/*
 * Turns a loosely typed request map into an MTOP request built with CMMtopBuilder, then sends it
 * either asynchronously, with a listener, or synchronously, returning a map. The map keys it reads
 * are apiName, apiVersion, needEcode, needSession, requestData, requestMode and requestContext,
 * plus requestTimeOut on the async path. Both paths flatten the MtopResponse into a map holding
 * retCode, responseCode and, when present, responseData, with 200 for API success and 2000
 * otherwise. Only the async path reports success rate and time cost through MsgMonitor under the
 * names in MtopMonitorConstants. No state is kept between calls; each call builds its own request
 * and builder.
 */
package com.taobao.message.launcher.connect;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBuilder;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.network.MtopConnectionAdapter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TimeStamp;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Mtop请求接口实现类
 */
public class MtopConnectionImpl extends MtopConnectionAdapter {
    private static final String TAG = "MtopConnectionImpl";

    public MtopConnectionImpl() {
    }

    /**
     * Returns as soon as asyncRequest has been issued; the result reaches innerResultListener
     * later, from the MtopFinishListener registered below.
     */
    @Override
    public void onAsyncRequest(String identifier, final Map<String, Object> requestData, final IResultListener innerResultListener) {

        mtopsdk.mtop.domain.MtopRequest request = new mtopsdk.mtop.domain.MtopRequest();
        request.setApiName((String) requestData.get("apiName"));
        request.setVersion( (String) requestData.get("apiVersion"));
        // needEcode and needSession are applied only when the map holds a Boolean; if the key is
        // absent or holds another type, the request keeps its default.
        Object needEcode = requestData.get("needEcode");
        if (needEcode instanceof Boolean) {
            request.setNeedEcode( (Boolean) needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession instanceof Boolean) {
            request.setNeedSession( (Boolean) needSession);
        }
        // The payload must be a String under requestData; any other type fails this cast before
        // anything is sent.
        request.setData( (String) requestData.get("requestData"));
        MtopBuilder builder;
        // 测试工具ID
        if (ConfigManager.getInstance().getEnvParamsProvider().isDebug()) {
            // In debug mode a fixed TTID replaces Env.getTTID(); the sync path never does this.
            String specialTtid = "600000@taobao_android_5.4.3.2";
            MessageLog.e(TAG, "set  TTID is " + specialTtid);
            builder = new CMMtopBuilder(request, specialTtid);
        }else {
            builder = new CMMtopBuilder(request, Env.getTTID());
        }
        // User info is set only when all three hold: the identifier is non-null, an account exists
        // for it, and this is a seller app; otherwise the builder keeps its default.
        if (identifier != null) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            if (account != null) {
                if (Env.isSellerApp()) {
                    builder.setUserInfo(account.getUserId() + "");
                }
            }
        }
        // Taken before sending so the listener can compute the elapsed time for both the debug log
        // and the cost measure.
        final long beginTime = TimeStamp.getCurrentTimeStamp();
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "beginAsyncRequest(" + requestData + ")");
        }
        // The match is exact and case-sensitive: only "post" gives POST, so "POST", null or any
        // other value gives GET. requestContext comes back as the listener's context and is echoed
        // under requestContext so the caller can pair responses with requests.
        builder.reqMethod("post".equals(requestData.get("requestMode")) ? MethodEnum.POST : MethodEnum.GET)
                .reqContext(requestData.get("requestContext"))
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(final MtopFinishEvent event, final Object context) {
                        final MtopResponse mtopResponse = event.getMtopResponse();
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "onFinish(" + requestData + ", " + mtopResponse + "), cause " + (TimeStamp.getCurrentTimeStamp() - beginTime));
                        }
                        // responseData is added only when the data JSON is non-null, so listeners
                        // must cope with its absence even on code 200.
                        innerResultListener.onResult(event.getMtopResponse().isApiSuccess() ? 200 : 2000, new HashMap<String, Object>() {{
                            put("retCode", mtopResponse.getRetCode());
                            put("responseCode", mtopResponse.getResponseCode());
                            if (mtopResponse.getDataJsonObject() != null) {
                                put("responseData", mtopResponse.getDataJsonObject().toString());
                            }
                            put("requestContext", context);
                        }});
                        // A success commits a rate success plus a cost stat keyed by API name and
                        // version. A failure commits a rate failure with retCode and retMsg, and
                        // no cost is recorded for it.
                        if (event.getMtopResponse().isApiSuccess()) {
                            MsgMonitor.commitSuccess(MtopMonitorConstants.APP_MONITOR_TAG, MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_RATE);
                            Map<String, String> dimensions = new HashMap<>();
                            dimensions.put(MtopMonitorConstants.MTOP_DIMENSION_API_NAME, request.getApiName());
                            dimensions.put(MtopMonitorConstants.MTOP_DIMENSION_API_VERSION, request.getVersion());
                            Map<String, Double> measures = new HashMap<>();
                            measures.put(MtopMonitorConstants.MTOP_MEASURE_TIME_COST, (double) (TimeStamp.getCurrentTimeStamp() - beginTime));
                            MsgMonitor.commitStat(MtopMonitorConstants.APP_MONITOR_TAG, MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_COST, dimensions, measures);
                        } else {
                            MsgMonitor.commitFail(MtopMonitorConstants.APP_MONITOR_TAG, MtopMonitorConstants.MTOP_MONITOR_POINT_MTOP_REQUEST_RATE, event.getMtopResponse().getRetCode(), event.getMtopResponse().getRetMsg());
                        }
                    }
                });
        // The timeout is read as whole seconds and must be an Integer; for example, 10 becomes
        // 10000 ms. It has to be set before asyncRequest below, and when it is absent the
        // builder's default applies.
        Object timeOut = requestData.get("requestTimeOut");
        if (timeOut != null) {
            builder.setSocketTimeoutMilliSecond(((Integer) timeOut).intValue() * 1000);
        }
        builder.asyncRequest();
    }

    /**
     * Blocks until the response arrives. It differs from the async path: no debug TTID, no
     * timeout, no monitoring, and the 200/2000 code goes into the map under resultCode. If the
     * response is null, an empty map is returned.
     */
    @Override
    public Map<String, Object> onSyncRequest(String identifier, Map<String, Object> requestData) {
        Map<String, Object> resultMap = new HashMap<>();
        final long beginTime = TimeStamp.getCurrentTimeStamp();

        mtopsdk.mtop.domain.MtopRequest request = new mtopsdk.mtop.domain.MtopRequest();
        request.setApiName((String) requestData.get("apiName"));
        request.setVersion( (String) requestData.get("apiVersion"));
        Object needEcode = requestData.get("needEcode");
        if (needEcode instanceof Boolean) {
            request.setNeedEcode( (Boolean) needEcode);
        }
        Object needSession = requestData.get("needSession");
        if (needSession instanceof Boolean) {
            request.setNeedSession( (Boolean) needSession);
        }
        request.setData( (String) requestData.get("requestData"));

        MtopBuilder builder = new CMMtopBuilder(request, Env.getTTID());
        if (identifier != null) {
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            if (account != null) {
                if (Env.isSellerApp()) {
                    builder.setUserInfo(account.getUserId() + "");
                }
            }
        }
        MtopResponse response = builder.reqMethod("post".equals(requestData.get("requestMode"))? MethodEnum.POST: MethodEnum.GET)
                .reqContext(requestData.get("requestContext"))
                .syncRequest();
        if (response != null) {
            resultMap.put("resultCode", response.isApiSuccess() ? 200 : 2000);
            resultMap.put("retCode", response.getRetCode());
            resultMap.put("responseCode", response.getResponseCode());
            if (response.getDataJsonObject() != null) {
                resultMap.put("responseData", response.getDataJsonObject().toString());
            }
        }
        return resultMap;
    }
}
