/*
 * Lazily created singleton that issues HTTP GET requests through HttpRequestGet. A request can run
 * on a ThreadPoolManager worker, with results reported through the callback, or inline on the
 * caller's thread, returning the response bytes.
 */
package com.taobao.message.datasdk.ext.wx.net;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.Map;

public class HttpChannel {

    private static final String TAG = "HttpChannel";

    /**
     * Holder idiom: instance is created on the first getInstance call, and class initialization
     * makes that creation happen once across threads.
     */
    private static class HttpChannelHolder {
        static HttpChannel instance = new HttpChannel();
    }

    public static HttpChannel getInstance() {
        return HttpChannelHolder.instance;
    }

    public void asyncGetRequest(final String url, final Map<String, String> params, final IWxCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                HttpRequestGet requestGet = new HttpRequestGet(url, params, callback);
                requestGet.run();
            }
        });

    }

    /**
     * Blocks the calling thread; no callback is passed, so the bytes from requestResource are the
     * only result.
     */
    public byte[] syncGetRequest(final String url, final Map<String, String> params) {
        WxLog.d(TAG, "syncPostRequest:" + url + ", params: " + params);
        return new HttpRequestGet(url, params).requestResource();
    }


}
