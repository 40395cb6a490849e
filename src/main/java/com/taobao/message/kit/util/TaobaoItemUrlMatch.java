package com.taobao.message.kit.util;

import android.content.Context;
import android.net.Uri;

/**
 * Tells the goods links in chat texts: an item page link ("http://item.taobao.com/item.htm?id=..."
 * as the chat code builds them, on a taobao.com or tmall.com host) and its item id; null when the
 * URL is no item link.
 */
public class TaobaoItemUrlMatch {

    private static final TaobaoItemUrlMatch INSTANCE = new TaobaoItemUrlMatch();

    public static TaobaoItemUrlMatch getInstance() {
        return INSTANCE;
    }

    public boolean isTaobaoItemUrl(String url, Context context) {
        return getItemIDFromUrl(url) != null;
    }

    public String getItemIDFromUrl(String url) {
        if (!URLUtil.isNetUrl(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null || !path.endsWith("item.htm")) {
            return null;
        }
        host = host.toLowerCase();
        if (!(host.equals("taobao.com") || host.endsWith(".taobao.com") || host.equals("tmall.com") || host.endsWith(".tmall.com"))) {
            return null;
        }
        String id = uri.getQueryParameter("id");
        if (id == null || !id.matches("\\d+")) {
            return null;
        }
        return id;
    }
}
