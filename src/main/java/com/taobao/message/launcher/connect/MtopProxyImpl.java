/*
 * Serves IMtopProxy for one account identifier. It converts the SDK's MtopRequest into an MTOP
 * request, sends it as POST through a CMRemoteBusiness, and maps the listener's system error,
 * success and error outcomes onto ICallbackResultCode calls. Failures are also reported to the
 * monitor adapter through monitorError. Requests to the login token API add a device-ID
 * comparison; if it differs, monitorDeviceIDChange records it and, depending on a config switch,
 * Env.getUtDeviceId() is passed to mtop.f. The identifier and the logged user ID are fixed at
 * construction, while the account itself is looked up again on every request.
 */
package com.taobao.message.launcher.connect;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.provider.IMtopCustomerProvider;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.messagesdkwrapper.messagesdk.host.IMtopProxy;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopProxyImpl implements IMtopProxy {
    private static final String TAG = "MtopProxyImpl";
    /**
     * mIdentifier keys account lookups, tracing and the customer provider. mUserId is resolved
     * once here, is "" when no account exists, and appears only in log output.
     */
    private String mIdentifier;
    private String mUserId;
    /**
     * Read once at construction; when non-null, it can adjust every RemoteBusiness before its
     * listener is registered and the request starts.
     */
    private IMtopCustomerProvider mIMtopCustomerProvider;

    public MtopProxyImpl(String identifier) {
        this.mIdentifier = identifier;
        if (AccountContainer.getInstance().getAccount(identifier) != null) {
            mUserId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        } else {
            mUserId = "";
        }
        mIMtopCustomerProvider = ConfigManager.getInstance().getIMtopCustomerProvider();
    }

    @Override
    public void startRequest(final MtopRequest mtopRequest, final ICallbackResultCode<String> callback) {
        if (Env.isDebug()) {
            MessageLog.i(TAG, "startRequest(" + mtopRequest + " mIdentifier " + mIdentifier + " userId "  + " " + mUserId);
        }
        if (mtopRequest != null && TextUtils.equals("mtop.taobao.login.token.get", mtopRequest.api)) {
            MessageLog.e(TAG, "getToken " + Env.getUtDeviceId() + " " + mtopRequest.version + " mIdentifier " + mIdentifier + " userId  " + mUserId + " --> " + mtopRequest.toString());
            Mtop mtop = Mtop.instance("INNER", Env.getApplication());
            if (mtop != null) {
                MessageLog.e(TAG, " mtop getUtdid " + mtop.k() + " " + mtop.j());
                // The comparison runs only for the token API and only when the INNER Mtop instance
                // exists. The switch defaults to "1", so mtop.f is called unless config sets
                // deviceIDChangeSwitchV2 to another value.
                if (!TextUtils.equals(mtop.k(), Env.getUtDeviceId())) {
                    MessageLog.e(TAG, " ID 不一致 " + mIdentifier);
                    //新设备id和mtop不一致时上报监控数据
                    monitorDeviceIDChange(mIdentifier);
                    String switchValue = ConfigCenterManager.getDataConfig("deviceIDChangeSwitchV2", "1");
                    if (TextUtils.equals(switchValue, "1")) {
                        mtop.f(Env.getUtDeviceId());
                    }
                }
            }
        } else {
            //INVOKE TRACE
            MessageLog.ftl(new MessageLog.FormatLog.Builder()
                    .type(2)
                    .module(17)
                    .ext("tag", TAG,
                            "request", mtopRequest.toString(),
                            "mIdentifier", mIdentifier,
                            "userId", mUserId)
                    .build());
        }
        mtopsdk.mtop.domain.MtopRequest request = new mtopsdk.mtop.domain.MtopRequest();
        request.setApiName(mtopRequest.api);
        // params are serialized with fastjson in compact form, not pretty-printed; needEcode and
        // needSession are copied as given.
        request.setData(JSONObject.toJSONString(mtopRequest.params, false));
        request.setVersion(mtopRequest.version);
        request.setNeedEcode(mtopRequest.needEcode);
        request.setNeedSession(mtopRequest.needSession);
        RemoteBusiness remoteBusiness = null;
        // With an account, its user ID is parsed with Long.valueOf and passed to the builder;
        // without one, the request is built with the TTID only.
        if (AccountContainer.getInstance().getAccount(mIdentifier)!= null) {
            remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        }else {
            remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID());
        }
        SpanTracer.attachTracingContext(mIdentifier,remoteBusiness);//Attach tracingContext before startRequest.
        // Every request goes as POST, whatever the incoming MtopRequest holds.
        remoteBusiness.reqMethod(MethodEnum.POST);
        // isSetCurrentUserInfo returns false in this class, so this block runs only in a subclass
        // that overrides it, and only in a seller app; an empty user ID is skipped.
        if (isSetCurrentUserInfo() && Env.isSellerApp()) {
            String userid = AccountContainer.getUserId(mIdentifier);
            MessageLog.e(TAG, "startRequest set userId is " + userid);
            if (!TextUtils.isEmpty(userid)) {
                remoteBusiness.setUserInfo(userid);
            }
        }
        // The provider runs after the method and user info are set but before the listener is
        // registered and the request started, so its changes apply to this request.
        if (mIMtopCustomerProvider != null) {
            MessageLog.e(TAG, "setDomain set userId is " + mIdentifier);
            mIMtopCustomerProvider.onCustomerRequest(mIdentifier, mtopRequest.api, remoteBusiness);
        }
        remoteBusiness.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse response, Object o) {
                MessageLog.ftl(new MessageLog.FormatLog.Builder()
                        .type(1)
                        .module(17)
                        .ext("tag", TAG,
                                "type", "onSystemError",
                                "response", response.toString())
                        .build());
                int code = response.getResponseCode();
                String msg = response.getRetMsg();
                // System errors and business errors both produce ResultCode(6, responseCode) with
                // retCode and retMsg passed through. This branch passes retMsg as the data string,
                // whereas onError passes null.
                ResultCode resultCode = new ResultCode(6, code);
                resultCode.passthroughErrorCode = response.getRetCode();
                resultCode.passthroughError = response.getRetMsg();

                // Measures only the time spent inside the callback, not the network time.
                long beginTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.run(resultCode, msg);
                    MessageLog.e(TAG, "onSystemError do run time is " + (System.currentTimeMillis() - beginTime));
                }
                monitorError(mtopRequest, response);
            }

            @Override
            public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                // If getDataJsonObject() is null, toString throws before the callback runs, and
                // the catch then reports ResultCode(1, 1) with null. If the exception comes after
                // the callback ran, for example from the trace log or monitoring, the flag stops a
                // second callback.
                boolean callbackRun = false;
                try {
                    String dataJson = response.getDataJsonObject().toString();
                    if (Env.isDebug()) {
                        MessageLog.i(TAG, "mtop onSuccess: " + dataJson);
                    }
                    if(TextUtils.equals("mtop.taobao.login.token.get", mtopRequest.api)) {
                        MessageLog.e(TAG, mtopRequest.params + " -->" + mIdentifier);
                    }
                    long beginTime = System.currentTimeMillis();
                    if (callback != null) {
                        callbackRun = true;
                        callback.run(new ResultCode(), dataJson);
                        //INVOKE TRACE
                        MessageLog.ftl(new MessageLog.FormatLog.Builder()
                                .type(2)
                                .module(17)
                                .ext("tag", TAG,
                                        "cost", String.valueOf(System.currentTimeMillis() - beginTime))
                                .build());
                        // Success is counted only when a callback exists; a request with no
                        // callback records nothing on success.
                        ConfigManager.getInstance().getMonitorAdapter().commitSuccess("MtopProxy", "messageAPI", mtopRequest.api);
                    }
                } catch (Exception e) {
                    if (callback != null && !callbackRun) {
                        callback.run(new ResultCode(1, 1), null);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse response, Object o) {
                int code = response.getResponseCode();
                MessageLog.ftl(new MessageLog.FormatLog.Builder()
                        .type(1)
                        .module(17)
                        .ext("tag", TAG,
                                "type", "onError",
                                "response", response.toString())
                        .build());
                if (callback != null) {
                    ResultCode resultCode = new ResultCode(6, code);
                    resultCode.passthroughErrorCode = response.getRetCode();
                    resultCode.passthroughError = response.getRetMsg();
                    callback.run(resultCode, null);
                }
                monitorError(mtopRequest, response);
            }
        }).startRequest();
    }

    /**
     * Reports a failed request with its API, retCode and retMsg, attaching the response's data
     * JSON as extInfo. Token-API failures get a time-based traceId. Any Throwable is caught and
     * printed, so monitoring problems never reach the listener that called this method.
     */
    private void monitorError(MtopRequest request, MtopResponse response) {
        try {
            MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("MtopProxy", request.api,
                    response.getRetCode(), response.getRetMsg()).build();

            final Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("dataJson", response.getDataJsonObject());
            monitorErrorParam.extInfo = extInfo;

            if(TextUtils.equals(request.api, "mtop.taobao.login.token.get")) {
                monitorErrorParam.traceId = "_" + System.currentTimeMillis();
            }
            MonitorProvider monitorAdapter =  ConfigManager.getInstance().getMonitorAdapter();
            if (monitorAdapter != null) {
                monitorAdapter.monitorError(monitorErrorParam);
            }
            // A fail count under MtopProxy/messageAPI is committed in addition to the structured
            // error above.
            ConfigManager.getInstance().getMonitorAdapter().commitFail("MtopProxy", "messageAPI", request.api, response.getRetCode(), response.getRetMsg());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Records a device-ID mismatch in two ways: a per-day BCLogin count for a known account, and
     * an error report on every call.
     */
    private void monitorDeviceIDChange(String identifier) {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        MonitorProvider monitorAdapter =  ConfigManager.getInstance().getMonitorAdapter();
        String targetType = account != null ? account.getTargetType() + "" : "";
        // The daily dedupe key combines the identifier with the account's target type, so each
        // pair is counted separately.
        String key = "deviceIDChange#" + identifier + "#" + targetType;
        // The stored timestamp starts at 0, which is below today's midnight, so the first mismatch
        // of a day is counted and the current time is stored. Later mismatches that day see a
        // value at or above midnight and are skipped until the next day; with no account, nothing
        // is counted or stored.
        if (account != null && SharedPreferencesUtil.getLongSharedPreference(key, 0L) < TimeUtil.getCurDay0ClockInMillis()) {
            monitorAdapter.commitCount("BCLogin", "deviceIDChange", targetType, 1.0);
            SharedPreferencesUtil.addLongSharedPreference(key, ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        }
        try {
            // This error report is sent on every mismatch, with code "-1" and a time-based
            // traceId, whether or not an account exists.
            MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("MtopProxy", "DeviceIDChange",
                    "-1", "").build();
            monitorErrorParam.traceId = "_" + System.currentTimeMillis();
            MonitorProvider monitor =  ConfigManager.getInstance().getMonitorAdapter();
            if (monitor != null) {
                monitor.monitorError(monitorErrorParam);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Hook for subclasses: returning true lets startRequest attach the current user ID in seller
     * apps.
     */
    protected boolean isSetCurrentUserInfo(){
        return false;
    }
}
