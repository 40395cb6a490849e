/*
 * Resolves a string resource through the application held by HimalayaBusinessManager, so callers
 * need no Context.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.support.annotation.StringRes;

import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;

public final class ResourceUtil {
    public static String getString(@StringRes int id) {
        return HimalayaBusinessManager.getApplication().getString(id);
    }
}
