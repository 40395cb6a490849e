/*
 * GET request that first checks its own URL for a wx_web_token query value of wrongWebToken. If it
 * is present, it reports SIGN_ERROR_CODE as a success and returns its UTF-8 bytes without using
 * the network; otherwise it defers to the parent GET logic. parseQueryString decodes query pairs
 * only for URLs that CDNUtil recognizes or that match TRIBE_DOMAIN or MOBILE_IM_WEB_DOMAIN. For
 * any other URL it returns an empty map, so the token check never fires there.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.CDNUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HttpRequestGet extends BaseHttpGetRequest {
    /**
     * Optional http: or https: scheme, then //interface. and one of three host suffixes; matches()
     * must cover the whole string, and the trailing .* allows any path and query.
     */
    public static final String MOBILE_IM_WEB_DOMAIN = "^((http:)|(https:))?//interface\\.((msgsvc\\.example)|(daily\\.msgsvc\\.example)|(pre\\.msgsvc\\.example)).*";
    private static final String TRIBE_DOMAIN = "^((http:)|(https:))?//ftsproxy\\.((msgsvc\\.example)|(daily\\.msgsvc\\.example)|(test\\.msgsvc\\.example)).*";
    private static final String IMAGE_THUMB = "getThumbnail";
    private static final String IMAGE_DOWNLOAD_PRI_FILE = "downloadPriFile";

    public HttpRequestGet(String url) {
        this(url, null);
    }

    public HttpRequestGet(String url, Map<String, String> params) {
        super(url, params);
    }

    public HttpRequestGet(String url, Map<String, String> params, IWxCallback callback) {
        super(url, params, callback);
    }

    public HttpRequestGet(String url, String filePath, Map<String, String> params, IWxCallback callback) {
        super(url, filePath, params, callback);
    }

    @Override
    public byte[] execute() {
        Map<String, String> urlParams = parseQueryString(this.url);
        if (urlParams.containsKey("wx_web_token")) {
            String isActive = (String) urlParams.get("wx_web_token");
            if (!TextUtils.isEmpty(isActive) && isActive.equals("wrongWebToken")) {
                if (this.callback != null) {
                    this.callback.onSuccess(SIGN_ERROR_CODE);
                }
                // If UTF-8 encoding were unsupported, the catch only logs, and execution falls
                // through to super.execute, so the network request is still made.
                try {
                    return SIGN_ERROR_CODE.getBytes(DEFAULT_ENCODE);
                } catch (UnsupportedEncodingException e) {
                    WxLog.e("WxException", "BaseHttpGetRequest" + e.getMessage(), e);
                }
            }
        }
        return super.execute();
    }


    /**
     * Returns a new HashMap, empty for null or empty input, for URLs in none of the accepted
     * domains, or for URLs without '?'. A later duplicate key overwrites an earlier one.
     */
    public final static Map<String, String> parseQueryString(String create) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(create)) {
            return map;
        }
        boolean isCDNUrl = CDNUtil.isCDNUrl(create);
        boolean isTribeUrl = create.matches(TRIBE_DOMAIN);
        boolean isIMWebUrl = create.matches(MOBILE_IM_WEB_DOMAIN);

        boolean needParse = (isCDNUrl || isTribeUrl || isIMWebUrl);
        if (!needParse) {
            return map;
        }
        int startIndex = create.indexOf('?');
        if (startIndex < 0) {
            return map;
        }
        String queryString = create.substring(startIndex + 1);
        // Example: "?a=1&flag&b=x%20y" yields a=1 and b="x y"; "flag" has no '=' and is skipped.
        StringTokenizer kv = new StringTokenizer(queryString, "&");
        while (kv.hasMoreTokens()) {
            String ele = kv.nextToken();
            if (!ele.contains("=")) {
                continue;
            }
            // StringTokenizer skips empty tokens, so "k=" or "=v" leaves only one token, and the
            // second nextToken throws NoSuchElementException; that pair is logged and dropped.
            // "k=v=w" keeps only "v" as the value.
            StringTokenizer subKV = new StringTokenizer(ele, "=");
            try {
                if (subKV.hasMoreTokens()) {
                    String key = URLDecoder.decode(subKV.nextToken(), "UTF-8");
                    String value = URLDecoder.decode(subKV.nextToken(), "UTF-8");
                    map.put(key, value);
                }
            } catch (NoSuchElementException e) {
                //KEY NO MATCH VALUE
                WxLog.e("CloudChatSyncUtil", "url = " + create + "  " + e.getMessage(), e);
            } catch (UnsupportedEncodingException e) {
                WxLog.e("CloudChatSyncUtil", "url = " + create + "  " + e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                WxLog.e("CloudChatSyncUtil", "url = " + create + "  " + e.getMessage(), e);
            }

        }
        return map;
    }
}
