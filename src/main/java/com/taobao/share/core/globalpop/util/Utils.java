/*
 * Finds an item id in an incoming Intent and tells whether a page name is a detail page. The
 * lookup tries sources in a fixed order and returns the first non-empty one. It checks the extras
 * itemId, item_id and id, then the query parameters id, itemId and item_id of the Intent's data
 * URI, and finally two regex patterns on the raw data string. isDetailPage accepts either of two
 * constant page names or any name found inside an Orange config string.
 */
package com.taobao.share.core.globalpop.util;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.share.core.globalpop.constants.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static String getItemId(Intent intent) {
        // Starts as the empty string, so a null intent gives "". Later lookups may set it to null
        // when an extra or parameter is missing.
        String itemId = "";
        if (intent != null) {
            try {
                itemId = intent.getStringExtra("itemId");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                itemId = intent.getStringExtra("item_id");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                itemId = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                // When the Intent has no data URI, getData() returns null. The exception this
                // throws is caught below, which returns the last value looked up; that value may
                // be null.
                itemId = intent.getData().getQueryParameter("id");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                itemId = intent.getData().getQueryParameter("itemId");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                itemId = intent.getData().getQueryParameter("item_id");
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }

                itemId = extractFromSpecialCase(intent.getDataString());
                if (!TextUtils.isEmpty(itemId)) {
                    return itemId;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return itemId;
            }
        }
        return itemId;
    }

    private static String extractFromSpecialCase(String url) {
        String extractId = null;
        // Matches item pages on the a.m, a.wapa and a.waptest hosts of either domain; for example
        // "//a.m.taobao.com/i12345.htm" yields "12345".
        Pattern p = Pattern.compile("//a\\.(?:m|wapa|waptest)\\.(?:taobao|tmall)\\.com/i(\\d+)\\.htm");
        Matcher match = p.matcher(url);
        if (match.find()) {
            extractId = match.group(1);
            return extractId;
        }
        // Fallback for any path on those hosts with a numeric id or item_id query parameter. The
        // class [?|&] also matches a literal '|'.
        p = Pattern.compile("//a\\.(?:m|wapa|waptest)\\.(?:taobao|tmall)\\.com.*[?|&](?:id|item_id)=(\\d+)");
        match = p.matcher(url);
        if (match.find()) {
            extractId = match.group(1);
            return extractId;
        }
        return extractId;
    }

    public static boolean isDetailPage(String pageName) {
        // The Orange value is matched with contains(). Any pageName that appears inside the config
        // string counts, including a part of a longer entry.
        if (!TextUtils.isEmpty(pageName) &&
                (Constants.DETAIL_PAGE_URL_NEW.equals(pageName)
                        || Constants.DETAIL_PAGE_URL_OLD.equals(pageName)
                        || OrangeConfig.getInstance().getConfig("android_share", "DetailPageActivitys", "").contains(pageName))) {
            return true;
        }
        return false;
    }
}
