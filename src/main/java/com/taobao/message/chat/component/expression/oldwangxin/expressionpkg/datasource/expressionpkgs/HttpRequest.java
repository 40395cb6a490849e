/*
 * Abstract base for HTTP requests that run in the background: subclasses implement execute() to do
 * the network work, and run() lets an instance be handed to a thread or executor. The constructor
 * normalizes the URL through checkHttpUrl and stores the optional callback, and run() reports
 * progress 0 to that callback before calling execute(). prepareHttpRequest fills static user-agent
 * and app-type values that every instance shares, so it belongs before any request that reads
 * them. getMonitorUrl reduces image URLs to their host name.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 所有的http请求将继承自本类。须实现execute函数。此函数内有网络请求，只能在子线程调用。
 */
public abstract class HttpRequest implements Runnable{

    /**
     * Canned JSON error body with code 410, kept for subclasses to hand back as a response.
     */
    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";
    private static final String TAG = "HttpRequest";
    public static final int TIMEOUT = 30000;
    public static String sUserAgent;
    protected static int sAppType;
    protected String url;
    protected IWxCallback jsonInterpret;

    public static final String DEFAULT_ENCODE = "UTF-8";

    /**
     * Numeric failure codes for subclasses to report, one per failure kind from socket timeout
     * through AssertionError.
     */
    protected static final int HTTP_ERROR_CODE_SocketTimeoutException = 1;
    protected static final int HTTP_ERROR_CODE_ClientProtocolException = 2;
    protected static final int HTTP_ERROR_CODE_IOException = 3;
    protected static final int HTTP_ERROR_CODE_IllegalArgumentException = 4;
    protected static final int HTTP_ERROR_CODE_Exception = 5;
    protected static final int HTTP_ERROR_CODE_OutOfMemoryError = 6;
    protected static final int HTTP_ERROR_CODE_AssertionError = 7;

    protected HttpRequest(IWxCallback jsonInterpret, String url) {
        this.jsonInterpret = jsonInterpret;
        this.url = checkHttpUrl(url);
    }
    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        WxLog.v(TAG, "url before:" + url);
        final StringBuilder resultBuilder = new StringBuilder();
        if (url.startsWith("//")) {
            resultBuilder.append("http:");
            resultBuilder.append(url);
        } else {
            resultBuilder.append(url);
        }
        String result = resultBuilder.toString();
        WxLog.v(TAG, "url after:" + result);
        return result;
    }

    /**
     * Writes static fields shared by all requests, so later calls overwrite the values for every
     * instance.
     */
    public static void prepareHttpRequest(String userAgentParam, int appTypeParam) {
        sUserAgent = userAgentParam;
        sAppType = appTypeParam;
    }

    public static int getAppType() {
        return sAppType;
    }

    @Override
    public void run() {
        // Progress 0 marks the start of the request; requests built without a callback skip it.
        if (jsonInterpret != null) {
            jsonInterpret.onProgress(0);
        }
        execute();
    }

    /**
     * Runs on whatever thread calls run(); because it does network work, that must not be the main
     * thread.
     */
    protected abstract byte[] execute();

    /**
     * Leaves url and jsonInterpret null, so run() skips the progress call.
     */
    protected HttpRequest() {}

    public class URLResult {
        public String url;
        public boolean result;
    }

    /**
     * The suffix check is case-sensitive, so "GIF" or "Png" take the else branch. A well-formed
     * URL ending in "png" yields its host with result true; a malformed one, or any other suffix,
     * returns the original string with result false.
     */
    protected URLResult getMonitorUrl(String oldUrl) {
        URLResult result = new URLResult();
        if (oldUrl != null && (oldUrl.endsWith("jpg") || oldUrl.endsWith("jpeg") || oldUrl.endsWith("JPEG")
                || oldUrl.endsWith("JPG") || oldUrl.endsWith("gif") || oldUrl.endsWith("png"))) {
            try {
                URL url = new URL(oldUrl);
                result.url = url.getHost();
                result.result = true;
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result.url = oldUrl;
                result.result = false;
            }
        } else {
            result.url = oldUrl;
            result.result = false;
        }
        return result;
    }

}
