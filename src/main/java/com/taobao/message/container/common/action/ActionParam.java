/*
 * Carries one action call: the target URI, kept both as a Uri and as a string, a data map parsed
 * from that URI, and an optional context and callback. Instances come only from create. The
 * routing key is derived from the Uri, so refreshData keeps both forms in step.
 */
package com.taobao.message.container.common.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;

import java.util.Map;

public class ActionParam {

    private Context context;
    private Map<String, Object> data;
    private ActionCallback callback;

    private Uri uri;
    private String uriString;

    private ActionParam() {

    }

    private ActionParam(String uriString) {
        this.uriString = uriString;
        refreshData();
    }

    private ActionParam(Uri uri) {
        this.uri = uri;
        refreshData();
    }

    /**
     * Fills whichever URI form is missing from the other, then parses the data again from the Uri,
     * replacing any map set earlier.
     */
    private void refreshData() {
        if (uri == null && !TextUtils.isEmpty(uriString))
            uri = Uri.parse(uriString);
        if (uri != null && TextUtils.isEmpty(uriString))
            uriString = uri.toString();
        data = ActionUtil.getData(uri);
    }

    public static ActionParam create(@NonNull String uri) {
        return new ActionParam(uri);
    }

    public static ActionParam create(@NonNull Uri uri) {
        return new ActionParam(uri);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }


    public String getKey() {
        return ActionUtil.getKey(uri);
    }

    public Observable<String> bindData(Bundle contextParam) {
        // Deferred so the binding starts only on subscription. Each resolved string becomes the
        // new URI and data, discarding values that callers merged in before.
        return Observable.defer(() -> {
            return MDCUtil.bindParamAndExpressionAsync(uriString, contextParam, context).doOnNext(s -> {
                uriString = s;
                uri = Uri.parse(uriString);
                refreshData();
            });
        });

    }
}
