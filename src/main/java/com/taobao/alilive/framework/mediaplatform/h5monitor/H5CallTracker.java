/*
 * Pairs each answer that a web page gets from a bridge call with a monitoring record of that call.
 * A caller builds the tracker with the API name, its parameters and the callback context, then
 * calls succeed, succeedWithData, fail or failWithData. Each of these first answers the page
 * through the callback context and then commits a success or failure alarm under
 * "taoliveH5Container" and "h5_call". The alarm's dimension string is built from the page's
 * parameters plus apiName and apiParams. With a null callback context nothing is answered and
 * nothing is reported.
 */
package com.taobao.alilive.framework.mediaplatform.h5monitor;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5CallTracker {
    private WVCallBackContext callbackContext;
    private String apiName;
    private String apiParams;

    /**
     * The values are kept as given; a null callbackContext turns all four public methods into
     * no-ops.
     */
    public H5CallTracker(String apiName, String apiParams, WVCallBackContext callbackContext) {
        this.callbackContext = callbackContext;
        this.apiName = apiName;
        this.apiParams = apiParams;
    }

    /**
     * Page parameters from a PelreRixWebView are copied first, so apiName and apiParams overwrite
     * any entry of the same key.
     */
    private void reportSuccess() {
        Map<String, String> utMap = new HashMap<String, String>();
        if (callbackContext != null) {
            IWVWebView webView = callbackContext.getWebview();
            // Only a PelreRixWebView supplies page parameters; any other web view leaves the map
            // with just the two API entries.
            if (webView != null && webView instanceof PelreRixWebView) {
                Map<String, String> h5UTMap = ((PelreRixWebView) webView).getUTParmas();
                if (h5UTMap != null && h5UTMap.size() > 0) {
                    utMap.putAll(h5UTMap);
                }
            }
        }
        utMap.put("apiName", apiName);
        utMap.put("apiParams", apiParams);
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_call", MediaPlatformUtils.mapToString(utMap));
    }

    /**
     * Builds the same map as reportSuccess; data becomes the alarm's error message and the error
     * code is left null, so fail() reports with no message at all.
     */
    private void reportFailure(String data) {
        Map<String, String> utMap = new HashMap<String, String>();
        if (callbackContext != null) {
            IWVWebView webView = callbackContext.getWebview();
            if (webView != null && webView instanceof PelreRixWebView) {
                Map<String, String> h5UTMap = ((PelreRixWebView) webView).getUTParmas();
                if (h5UTMap != null && h5UTMap.size() > 0) {
                    utMap.putAll(h5UTMap);
                }
            }
        }
        utMap.put("apiName", apiName);
        utMap.put("apiParams", apiParams);
        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_call", MediaPlatformUtils.mapToString(utMap), null, data);
    }

    public void succeed() {
        if (callbackContext != null) {
            callbackContext.success();
            reportSuccess();
        }
    }

    /**
     * Data must be the text of a JSON object: "{\"a\":1}" is returned to the page as result data,
     * while "[1]" or "abc" throws JSONException and the page gets a plain success. Null or empty
     * data also gets a plain success, and the call is reported in every branch.
     */
    public void succeedWithData(String data) {
        if (callbackContext != null) {
            if (!TextUtils.isEmpty(data)) {
                WVResult wvResult = new WVResult();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    wvResult.setData(jsonObject);
                    callbackContext.success(wvResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.success();
                }
            } else {
                callbackContext.success();
            }
            reportSuccess();
        }
    }

    /**
     * The page gets a bare error and the failure is reported with a null message.
     */
    public void fail() {
        if (callbackContext != null) {
            callbackContext.error();
            reportFailure(null);
        }
    }

    /**
     * Mirrors succeedWithData: unparsable data answers the page with a plain error while the
     * failure is still reported with the raw data.
     */
    public void failWithData(String data) {
        if (callbackContext != null) {
            if (!TextUtils.isEmpty(data)) {
                WVResult wvResult = new WVResult();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    wvResult.setData(jsonObject);
                    callbackContext.error(wvResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callbackContext.error();
                }
            } else {
                callbackContext.error();
            }
            reportFailure(data);
        }
    }
}
