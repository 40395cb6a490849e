/*
 * Wraps a WindVane callback context so that each reply to a JS bridge call is followed by a
 * tracking step tagged with the action name and raw parameters. The success and error overloads
 * take nothing, a WVResult or a JSON string, and the string forms are parsed into a WVResult's
 * data before the reply is sent. All public methods do nothing when the wrapped context is null,
 * and tracking runs after the reply has gone to the page.
 */
package com.taobao.taolive.room.mediaplatform.service.monitor;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.taobao.gardelix.aliliveframework.mediaplatform.container.h5.PelreRixWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelreRixWVCallbackContextProxy {

    /**
     * May be null, and every public method checks it before replying.
     */
    private WVCallBackContext mContext;
    /**
     * mAction and mParams are copied into the apiName and apiParams tracking keys.
     */
    private String mAction;
    private String mParams;

    public PelreRixWVCallbackContextProxy(String action, String params, WVCallBackContext callbackContext) {
        mContext = callbackContext;
        mAction = action;
        mParams = params;
    }

    /**
     * Copies the PelreRixWebView UT params first, so apiName and apiParams overwrite any keys with
     * the same names.
     */
    private void trackAPISuccess() {
        Map<String, String> retMap = new HashMap();
        if (mContext != null) {
            IWVWebView webView = mContext.getWebview();
            if (webView != null && (webView instanceof PelreRixWebView)) {
                Map<String, String> utParams = ((PelreRixWebView)webView).getUTParmas();
                if (utParams != null && utParams.size() > 0) {
                    retMap.putAll(utParams);
                }
            }
        }

        retMap.put("apiName", mAction);
        retMap.put("apiParams", mParams);
    }

    /**
     * Gathers the same keys as trackAPISuccess, and the web view's UT params are copied only when
     * it is a PelreRixWebView with a non-empty map.
     */
    private void trackAPIError(String data) {
        Map<String, String> retMap = new HashMap();
        if (mContext != null) {
            IWVWebView webView = mContext.getWebview();
            if (webView != null && (webView instanceof PelreRixWebView)) {
                Map<String, String> utParams = ((PelreRixWebView)webView).getUTParmas();
                if (utParams != null && utParams.size() > 0) {
                    retMap.putAll(utParams);
                }
            }
        }

        retMap.put("apiName", mAction);
        retMap.put("apiParams", mParams);
    }

    public void success() {
        if (mContext != null) {
            mContext.success();
            trackAPISuccess();
        }
    }

    /**
     * The WVResult is handed to the context as the caller built it.
     */
    public void success(WVResult result) {
        if (mContext != null) {
            mContext.success(result);
            trackAPISuccess();
        }
    }

    /**
     * A non-empty string must parse as a JSON object; if parsing fails a plain success reply is
     * sent, and tracking still runs.
     */
    public void success(String data) {
        if (mContext != null) {
            if (!TextUtils.isEmpty(data)) {
                WVResult result = new WVResult();
                JSONObject dataObj = null;
                try {
                    // For example {"ok":1} becomes the result's data, while [1] or plain text
                    // throws JSONException and falls through to the plain reply.
                    dataObj = new JSONObject(data);
                    result.setData(dataObj);
                    mContext.success(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mContext.success();
                }
            } else {
                // Null and empty strings skip parsing and reply without data.
                mContext.success();
            }

            trackAPISuccess();
        }
    }

    public void error() {
        if (mContext != null) {
            mContext.error();
            // There is no payload here, so tracking receives null.
            trackAPIError(null);
        }
    }

    public void error(WVResult result) {
        if (mContext != null) {
            mContext.error(result);
            // A null result is still passed to the page, but tracking is skipped in that case.
            if (result != null) {
                trackAPIError(result.toString());
            }
        }
    }

    /**
     * As with success(String), unparsable JSON sends a plain error reply to the page, and
     * trackAPIError still receives the raw string.
     */
    public void error(String data) {
        if (mContext != null) {
            if (!TextUtils.isEmpty(data)) {
                WVResult result = new WVResult();
                JSONObject dataObj = null;
                try {
                    dataObj = new JSONObject(data);
                    result.setData(dataObj);
                    mContext.error(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mContext.error();
                }
            } else {
                mContext.error();
            }

            trackAPIError(data);
        }
    }
}
