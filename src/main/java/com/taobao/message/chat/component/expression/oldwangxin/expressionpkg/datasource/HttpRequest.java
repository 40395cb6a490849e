/*
 * Base class for HTTP tasks that run on a thread or executor. The constructor normalizes the URL.
 * run() reports progress 0 to the callback and then hands control to the subclass's execute(). A
 * user agent and an app type are held statically, so every request in the process shares them.
 * getMonitorUrl reduces image URLs to their host so subclasses can count requests per host.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpRequest implements Runnable {
    private static final String TAG = "HttpRequest";

    public class URLResult {
        public String url;
        public boolean result;
    }

    public static final String DEFAULT_ENCODE = "UTF-8";
    public final static int TIMEOUT = 1000 * 30;

    public static String sUserAgent;
    protected static int sAppType;

    protected static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    public static String checkHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        WxLog.v(TAG, "url before:" + url);
        StringBuilder urlSb = new StringBuilder();
        if (url.startsWith("//")) {
            urlSb.append("http:");
            urlSb.append(url);
        } else {
            urlSb.append(url);
        }
        String retUrl = urlSb.toString();
        WxLog.v(TAG, "url after:" + retUrl);
        return retUrl;
    }

    /**
     * Because these are static, one call configures all later requests. Until it is called,
     * sUserAgent is null and sAppType is 0.
     */
    public static void prepareHttpRequest(String userAgent, int appType) {
        sUserAgent = userAgent;
        sAppType = appType;
    }

    public static int getAppType() {
        return sAppType;
    }

    protected static final int HTTP_ERROR_CODE_SocketTimeoutException = 1;// 连接和应答的时间超过指定的超时时间
    protected static final int HTTP_ERROR_CODE_ClientProtocolException = 2;// 客户端协议的出现问题
    protected static final int HTTP_ERROR_CODE_IOException = 3;// 网络异常
    protected static final int HTTP_ERROR_CODE_IllegalArgumentException = 4;// 参数异常
    protected static final int HTTP_ERROR_CODE_Exception = 5;
    protected static final int HTTP_ERROR_CODE_OutOfMemoryError = 6;
    protected static final int HTTP_ERROR_CODE_AssertionError = 7;

    protected String url;
    protected IWxCallback jsonInterpret;

    /**
     * The URL is normalized once here, so subclasses always read the checked form from the url
     * field.
     */
    protected HttpRequest(IWxCallback jsonInterpret, String url) {
        this.jsonInterpret = jsonInterpret;
        this.url = checkHttpUrl(url);
    }

    /**
     * This constructor leaves url and jsonInterpret null, so run() skips the initial progress
     * report.
     */
    protected HttpRequest() {
    }

    public void run() {
        if (jsonInterpret != null) {
            jsonInterpret.onProgress(0);
        }
        execute();
    }

    protected URLResult getMonitorUrl(String url) {
        URLResult monitorResult = new URLResult();

        if (url != null) {
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("JPEG") ||
                    url.endsWith("JPG") || url.endsWith("gif") || url.endsWith("png")) {
                try {
                    URL u = new URL(url);
                    monitorResult.url = u.getHost();
                    monitorResult.result = true;
                    return monitorResult;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    monitorResult.url = url;
                    monitorResult.result = false;
                    return monitorResult;
                }
            }
        }
        monitorResult.url = url;
        monitorResult.result = false;
        return monitorResult;
    }

    protected abstract byte[] execute();
}
