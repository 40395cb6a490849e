/*
 * Renders a Weex page in the background with no view attached. onHandleIntent runs on the
 * IntentService worker thread and takes the "url" query value from the intent's data URI.
 * excuteWeexUrl hands it to render on the main thread through mHandler. render creates a
 * WXSDKInstance, logs its callbacks and starts an async render by URL. It then schedules the
 * instance's destruction ten seconds later, so each rendered page lives at most about that long.
 * Any exception while reading the intent, such as a null intent or data, is caught and logged.
 */
package com.taobao.message.ui.biz.redpackage.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */

public class MessageWeexService extends IntentService {

    public static final String ACTION = "com.taobao.message.weexstart";
    private static final String KEY_URL = "url";

    /**
     * Bound to the main looper so work posted from the worker thread runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MessageWeexService() {
        super("MessageWeexStartIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            Uri uri = Uri.parse(intent.getData().toString());
            String url = uri.getQueryParameter(KEY_URL);
            if (!TextUtils.isEmpty(url)) {
                excuteWeexUrl(url);
            }
        } catch (Exception e) {
            MessageLog.w("dev@weex", Log.getStackTraceString(e));
        }
    }

    private void excuteWeexUrl(final String url) {

        // Rendering is started on the main thread; since onHandleIntent runs on the worker thread
        // this normally posts.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    render(url);
                }
            });
        } else {
            render(url);
        }
    }

    private void render(final String url) {
        MessageLog.w("dev@weex", "weexService render start");
        final WXSDKInstance wxsdkInstance = new WXSDKInstance(this);
        wxsdkInstance.registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                MessageLog.w("dev@weex", "weexService render onViewCreated");
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                MessageLog.w("dev@weex", "weexService render onRenderSuccess");
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                MessageLog.w("dev@weex", "weexService render onRefreshSuccess");
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                MessageLog.w("dev@weex", "weexService render onException:" + errCode + ", " + msg);
                // A render error destroys the instance at once; the delayed destroy below still
                // runs afterwards.
                instance.onActivityDestroy();
            }
        });

        // The same URL is passed as both page name and address, with no options or initial data.
        wxsdkInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
        // Destroys the instance ten seconds after the render starts, whether or not rendering
        // succeeded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wxsdkInstance != null) {
                    MessageLog.w("dev@weex", "wxsdkInstance : " + wxsdkInstance.getInstanceId() + " destroy after delay");
                    wxsdkInstance.onActivityDestroy();
                }
            }
        }, 10000);
        MessageLog.w("dev@weex", "renderByUrl : " + url);
    }
}
