/*
 * Builds GET URLs for the split-flow redirect service and sends them through HttpChannel's async
 * request, together with a wrapper callback that handles the reply. The new variant starts from
 * BizUrl.splitFlowUrlV2 and uses SplitFlowNewCallback, which hands the reply on as is. The
 * long-user-id variant uses a fixed hard-coded URL and SplitFlowCallback, which extracts an id
 * without shortening it. Both variants UTF-8 encode fromId and toId as query parameters and then
 * add the non-empty extra params through appendParams. Exceptions thrown while building or sending
 * reach the caller's onError with code 0.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.HttpChannel;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class SplitFlowRemoteImpl {

    private static final String TAG = "SplitFlowRemoteImpl";

    public void asyncNewRedirectChildAccount(String fromLongUserId, String toLongUserId,
                                          Map<String, String> otherParam,
                                          IWxCallback result) {
        // Returns with no callback at all when fromLongUserId is empty or result is null, so the
        // caller gets no signal in that case.
        if (TextUtils.isEmpty(fromLongUserId) || TextUtils.isEmpty(fromLongUserId) || result == null) {
            return;
        }

        SplitFlowNewCallback jsonInterpret = new SplitFlowNewCallback(result);

        StringBuilder url = new StringBuilder();
        try {
            // "charset=utf-8" follows the base URL directly, with no separator added here, so the
            // base URL itself supplies whatever comes before it.
            url.append(BizUrl.splitFlowUrlV2);
            url.append("charset=utf-8");
            url.append("&fromId=");
            url.append(URLEncoder.encode(fromLongUserId, "UTF-8"));
            url.append("&toId=");
            // A null toLongUserId makes URLEncoder.encode throw; the catch below reports that
            // through onError.
            url.append(URLEncoder.encode(toLongUserId, "UTF-8"));
            if (otherParam != null) {
                url = new StringBuilder(appendParams(url.toString(), otherParam));
            }
            if (SysUtil.isDebug()) {
                MessageLog.e(TAG, "asyncRedirectChildAccountNew url=" + url.toString());
            }
            HttpChannel.getInstance().asyncGetRequest(url.toString(), null, jsonInterpret);
        } catch (Exception e) {
            // Passes the exception message on with code 0 and also logs the full stack trace.
            result.onError(0, e.getMessage());
            MessageLog.e(TAG, "asyncNewRedirectChildAccount error:" + Log.getStackTraceString(
                e));
        }
    }

    public void asyncRedirectChildAccountForLongUserId(String fromLongUserId, String toLongUserId,
                                                       Map<String, String> otherParam,
                                                       IWxCallback result) {
        // Passing false for resultIsShort means the caller receives the extracted id in full
        // rather than through getShortSnick.
        asyncRedirectChildAccountImpl(fromLongUserId, toLongUserId, otherParam, false, result);
    }

    private void asyncRedirectChildAccountImpl(String fromLongUserId, String toLongUserId,
                                               Map<String, String> otherParam,
                                               boolean resultIsShort, IWxCallback result) {
        if (TextUtils.isEmpty(fromLongUserId) || TextUtils.isEmpty(fromLongUserId) || result == null) {
            return;
        }

        SplitFlowCallback callback = new SplitFlowCallback(result, resultIsShort);

        StringBuilder url = new StringBuilder();
        try {
            url.append("https://amos.alicdn.com/getRealCid.aw?");
            url.append("charset=utf-8");

            url.append("&fromId=");
            url.append(URLEncoder.encode(fromLongUserId, "UTF-8"));
            url.append("&toId=");
            url.append(URLEncoder.encode(toLongUserId, "UTF-8"));
            if (otherParam != null) {
                // Example: otherParam {site: "cn", x: ""} adds "&site=cn" after toId; the empty x
                // is dropped by appendParams.
                url = new StringBuilder(appendParams(url.toString(), otherParam));
            }
            if (SysUtil.isDebug()) {
                WxLog.d(TAG, "asyncRedirectChildAccount url=" + url.toString());
            }
            HttpChannel.getInstance().asyncGetRequest(url.toString(), null, callback);
        } catch (Exception e) {
            // Unlike the new variant, the error info is empty and nothing is logged, so the cause
            // is lost.
            result.onError(0, "");
        }
    }

    /**
     * 追加参数
     */
    private static String appendParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // A "?" is added only when the url is non-empty and has none, and every param then starts
        // with "&". Example: "a" with {k: "v"} becomes "a?&k=v".
        if (builder.length() > 0 && params != null && builder.toString().indexOf("?") == -1) {
            builder.append("?");
        }
        if (params != null) {
            Set<String> keySet = params.keySet();
            // Parameter order follows the map's key set, and only values are URL-encoded; keys are
            // appended exactly as given.
            for (String key : keySet) {
                String originalValue = params.get(key);
                // 参数值为空就不传递
                if (!TextUtils.isEmpty(originalValue)) {
                    try {
                        builder.append("&").append(key).append("=").append(
                            URLEncoder.encode(originalValue, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure skips only that one parameter and the rest are still
                        // appended. UTF-8 is a standard Java charset, so this branch is not
                        // expected to run.
                        e.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

}
