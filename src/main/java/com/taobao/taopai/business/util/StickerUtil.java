package com.taobao.taopai.business.util;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records in the page params' UGC extras what the image edit page puts on a picture: the filter
 * chosen ("filterId") and the URLs of the stickers added ("stickerUrls", comma separated, one entry
 * per sticker, a deleted sticker's entry removed again).
 */
public class StickerUtil {

    private static final String KEY_FILTER_ID = "filterId";
    private static final String KEY_STICKER_URLS = "stickerUrls";

    public static void onFilterSelected(TaopaiParams params, String filterId) {
        if (TextUtils.isEmpty(filterId)) {
            params.ugcExtraMap.remove(KEY_FILTER_ID);
        } else {
            params.ugcExtraMap.put(KEY_FILTER_ID, filterId);
        }
    }

    public static void onPasterAdded(TaopaiParams params, String pasterUrl) {
        if (TextUtils.isEmpty(pasterUrl)) {
            return;
        }
        List<String> urls = getStickerUrls(params);
        urls.add(pasterUrl);
        params.ugcExtraMap.put(KEY_STICKER_URLS, TextUtils.join(",", urls));
    }

    public static void onPasterDeleted(TaopaiParams params, String pasterUrl) {
        List<String> urls = getStickerUrls(params);
        if (!urls.remove(pasterUrl)) {
            return;
        }
        if (urls.isEmpty()) {
            params.ugcExtraMap.remove(KEY_STICKER_URLS);
        } else {
            params.ugcExtraMap.put(KEY_STICKER_URLS, TextUtils.join(",", urls));
        }
    }

    private static List<String> getStickerUrls(TaopaiParams params) {
        String value = params.ugcExtraMap.get(KEY_STICKER_URLS);
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
