package com.taobao.message.kit.util;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL helpers of the message kit: network URL test, encoding, the URL without its query, the URLs
 * in a text, the query parameters of a URL, its scheme, and binding "${key}" placeholders with values of a
 * Bundle or a Map (also in their URL-encoded form "%24%7Bkey%7D").
 */
public class URLUtil {

    private static final Pattern URL_IN_TEXT = Pattern.compile("(?i)https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final Pattern ENCODED_PLACEHOLDER = Pattern.compile("(?i)%24%7B(.+?)%7D");

    public static boolean isNetUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String encode(String value, String charset) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            MessageLog.e("URLUtil", e);
            return value;
        }
    }

    /** The scheme before "://" or ":" ("wangx" of "wangx://a/b"), or null when the URL has none ("//a/b"). */
    public static String getScheme(String url) {
        return url == null ? null : Uri.parse(url.trim()).getScheme();
    }

    public static String getUrlWithoutParameters(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    public static List<String> getUrlsInTextContent(String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) {
            return urls;
        }
        Matcher matcher = URL_IN_TEXT.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    public static Map<String, String> parseQueryString(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        String query = index < 0 ? url : url.substring(index + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Replaces each "${key}" whose key the bundle holds with its value; other placeholders stay. */
    public static String bindParamWith$(String input, Bundle params) {
        if (input == null || params == null) {
            return input;
        }
        Matcher matcher = PLACEHOLDER.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = params.containsKey(key) ? String.valueOf(params.get(key)) : matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** Replaces each URL-encoded "${key}" whose key the bundle holds with its URL-encoded value. */
    public static String bindParam4EncodedStrWith$(String input, Bundle params) {
        if (input == null || params == null) {
            return input;
        }
        Matcher matcher = ENCODED_PLACEHOLDER.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String key = decode(matcher.group(1));
            String value = params.containsKey(key) ? encode(String.valueOf(params.get(key)), "utf-8") : matcher.group();
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** Replaces each "${key}" whose key the map holds with its value, URL-encoded when encode is set. */
    public static String bindParamWith(String input, Map<String, ?> params, boolean encode) {
        if (input == null || params == null) {
            return input;
        }
        Matcher matcher = PLACEHOLDER.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            String value;
            if (params.containsKey(key)) {
                value = String.valueOf(params.get(key));
                if (encode) {
                    value = encode(value, "utf-8");
                }
            } else {
                value = matcher.group();
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
