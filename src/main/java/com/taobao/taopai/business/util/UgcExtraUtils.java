package com.taobao.taopai.business.util;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Reads what the pages recorded in the params' UGC extras (see StickerUtil): the filter chosen, the
 * stickers added and the templates applied. No params, or nothing recorded, answers null.
 */
public class UgcExtraUtils {

    public static String getFilterId(TaopaiParams params) {
        return get(params, "filterId");
    }

    public static String getStickerIds(TaopaiParams params) {
        return get(params, "stickerIds");
    }

    public static String getStickerUrls(TaopaiParams params) {
        return get(params, "stickerUrls");
    }

    public static String getTemplatesApplied(TaopaiParams params) {
        return get(params, "templatesApplied");
    }

    private static String get(TaopaiParams params, String key) {
        return params == null ? null : params.ugcExtraMap.get(key);
    }
}
