package com.taobao.message.message_open_api.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.EmptyObserver;

/**
 * Calls an open API from a link: {@code http(s)://host/n/im/openapi?api=NAME&request=JSON} or
 * {@code openapi://NAME?request=JSON}, where the request JSON is a {@link CallRequest} ({"data", "ext"}).
 */
public class CallUtil {

    /** For a {@code /n/im/openapi} link with an api name: makes the call and answers true; else false. */
    public static boolean checkCallFromUri(Context context, Uri uri) {
        if (uri == null || !"/n/im/openapi".equals(uri.getPath()) || TextUtils.isEmpty(uri.getQueryParameter("api"))) {
            return false;
        }
        call(context, uri.getQueryParameter("api"), uri.getQueryParameter("request"), new EmptyObserver());
        return true;
    }

    /** An {@code openapi://} link: its host and path name the api. */
    public static void compatCallFromUrl(Context context, String url, IObserver observer) {
        Uri uri = Uri.parse(url);
        call(context, uri.getHost() + uri.getPath(), uri.getQueryParameter("request"), observer);
    }

    private static void call(Context context, String api, String request, IObserver observer) {
        CallRequest callRequest;
        try {
            callRequest = TextUtils.isEmpty(request) ? new CallRequest() : JSON.parseObject(request, CallRequest.class);
        } catch (RuntimeException e) {
            callRequest = null;
        }
        if (callRequest == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "request is not valid JSON!!!"));
            return;
        }
        callRequest.api = api;
        CallManager.getInstance().call(context, callRequest, observer);
    }
}
