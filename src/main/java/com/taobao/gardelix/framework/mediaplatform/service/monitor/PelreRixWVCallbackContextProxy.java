/*
 * Wraps a JS-bridge callback context so that each success or error reply sent to the page is also
 * counted as a monitoring success or failure. The constructor stores the action name, the raw
 * params string and the context. Each public reply method forwards to the context first and then
 * commits a record tagged with apiName and apiParams, plus any UT params from the hosting web
 * view. When the wrapped context is null, the reply methods do nothing, not even tracking.
 */
package com.taobao.gardelix.framework.mediaplatform.service.monitor;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.gardelix.framework.mediaplatform.PlatformUtils;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 回调包含调用次数统计功能
 */
public class PelreRixWVCallbackContextProxy {
    /**
     * A null context turns every reply method into a no-op.
     */
    private WVCallBackContext mContext;
    private String mAction;
    private String mParams;

    public PelreRixWVCallbackContextProxy(String action, String params, WVCallBackContext context) {
        this.mContext = context;
        this.mAction = action;
        this.mParams = params;
    }

    /**
     * UT params from a PelreRixWebView are copied first, so apiName and apiParams overwrite any UT
     * keys of the same name.
     */
    private void trackAPISuccess() {
        Map<String, String> parmasMap = new HashMap<>();
        if (mContext != null) {
            IWVWebView webView = mContext.getWebview();
            if (webView != null && webView instanceof PelreRixWebView) {
                Map<String, String> utMap = ((PelreRixWebView)webView).getUTParmas();
                if (utMap != null && utMap.size() > 0) {
                    parmasMap.putAll(utMap);
                }
            }
        }
        parmasMap.put("apiName", mAction);
        parmasMap.put("apiParams", mParams);
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_call", PlatformUtils.buildUTParams(parmasMap));
    }

    /**
     * Builds the same tagged map as trackAPISuccess and commits a failure with a null error code
     * and error as the message; error is null when called from the no-argument error().
     */
    private void trackAPIError(String error) {
        Map<String, String> parmasMap = new HashMap<>();
        if (mContext != null) {
            IWVWebView webView = mContext.getWebview();
            if (webView != null && webView instanceof PelreRixWebView) {
                Map<String, String> utMap = ((PelreRixWebView)webView).getUTParmas();
                if (utMap != null && utMap.size() > 0) {
                    parmasMap.putAll(utMap);
                }
            }
        }
        parmasMap.put("apiName", mAction);
        parmasMap.put("apiParams", mParams);

        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_call", PlatformUtils.buildUTParams(parmasMap), null, error);
    }

    /************************* 以下是拦截原来的WVCallbackContext方法 *************************/
    public void success ()  {
        // The page is answered before the call is counted.
        if (mContext != null) {
            mContext.success();
            trackAPISuccess();
        }
    }

    /**
     * A non-empty result reaches the page as data only if it parses as a JSON object; e.g. "ok" or
     * "[1]" throws JSONException and the page gets a no-argument success instead. Tracking runs in
     * every branch.
     */
    public void success (String result)  {
        if (mContext != null) {
            if (!TextUtils.isEmpty(result)){
                WVResult r = new WVResult();
                try {
                    r.setData(new JSONObject(result));
                    mContext.success(r);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mContext.success();
                }
            }else{
                mContext.success();
            }
            trackAPISuccess();
        }
    }

    public void error ()  {
        if (mContext != null) {
            mContext.error();
            trackAPIError(null);
        }
    }

    /**
     * Parsing follows the same rule as success(String), but the raw result string is reported as
     * the failure message even when it could not be parsed.
     */
    public void error (String result)  {
        if (mContext != null) {
            if (!TextUtils.isEmpty(result)) {
                WVResult r = new WVResult();
                try {
                    r.setData(new JSONObject(result));
                    mContext.error(r);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mContext.error();
                }
            }else{
                mContext.error();
            }
            trackAPIError(result);
        }
    }



}
