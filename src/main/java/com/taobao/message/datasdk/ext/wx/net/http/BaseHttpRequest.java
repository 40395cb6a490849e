/*
 * Base for HTTP requests run as Runnables: run reports progress 0 and then calls the subclass's
 * execute, discarding the returned bytes. The constructor wraps any caller callback in Callback
 * and normalizes the URL through HttpUtil. Callback forwards each event when a real callback
 * exists and also records a monitoring success or failure for the URL. The user agent and app type
 * are static, shared by all requests, and set by prepareHttpRequest, or by assigning sUserAgent
 * directly.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.MessageLog;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseHttpRequest implements Runnable {

    private static final String TAG = "BaseHttpRequest";

    /**
     * JSON body with code 410, returned by HttpRequestGet.execute instead of a network response
     * when the URL's wx_web_token is wrongWebToken.
     */
    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    protected static final String DEFAULT_ENCODE = "UTF-8";

    protected static final int ERROR_CODE_SOCKET_TIMEOUT = 1;
    protected static final int ERROR_CODE_CLIENT_PROTOCOL = 2;
    protected static final int ERROR_CODE_IO = 3;
    protected static final int ERROR_CODE_ILLEGAL_ARGUMENT = 4;
    protected static final int ERROR_CODE_EXCEPTION = 5;
    protected static final int ERROR_CODE_OUT_OF_MEMORY = 6;
    protected static final int ERROR_CODE_ASSERTION = 7;


    protected static int sAppType;
    public static String sUserAgent;

    protected IWxCallback callback;
    protected String url;
    protected static final int TIMEOUT = 30000;

    /**
     * Even with a null caller callback, the constructor stores a non-null Callback wrapper, so
     * subclasses can call callback methods directly and monitoring still fires.
     */
    protected BaseHttpRequest(String url) {
        this(null, url);
    }
    /**
     * 构造方法
     *
     * @param callback
     */
    protected BaseHttpRequest(IWxCallback callback, String url) {
        // The wrapper keeps the raw url for logs and monitoring, while this.url holds the value
        // returned by checkHttpUrl.
        this.callback = new Callback(callback, url);
        this.url = HttpUtil.checkHttpUrl(url);
    }

    public static void prepareHttpRequest(String userAgent, int appType) {
        sUserAgent = userAgent;
        sAppType = appType;
    }
    public static int getAppType(){
        return sAppType;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onProgress(0);
        }
        this.execute();
    }

    protected URLResult getMonitorUrl(String url) {
        URLResult result = new URLResult();
        if (url != null
                && (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("jpeg") || url.endsWith("JPEG")
                || url.endsWith("gif") || url.endsWith("GIF") || url.endsWith("png") || url.endsWith("PNG"))) {
            try {
                URL urlObj = new URL(url);
                result.url = urlObj.getHost();
                result.result = true;
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result.url = url;
                result.result = false;
            }
        }
        result.url = url;
        result.result = false;
        return result;
    }

    /**
     * 执行方法
     *
     * @return 返回byte[]
     */
    protected abstract byte[] execute();

    /**
     * wrapper callback，加入统计功能
     *
     *
     */
    private static class Callback implements IWxCallback {
        private IWxCallback callback;
        private String url;

        public Callback(IWxCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void onSuccess(Object... result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
            AppMonitorWrapper.alarmCommitSuccess("IM_BC", "HttpRequest", url);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            MessageLog.e(TAG, "url:" + url + " request failed:" + errorCode + "--" + errorMsg);
            if (callback != null) {
                callback.onError(errorCode, errorMsg);
            }
            AppMonitorWrapper.alarmCommitFail("IM_BC", "HttpRequest", url, String.valueOf(errorCode), errorMsg);
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    public class URLResult {
        public String url;
        boolean result;
    }
}
