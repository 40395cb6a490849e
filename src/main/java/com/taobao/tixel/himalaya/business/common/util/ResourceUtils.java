/*
 * Resolves string resources through the application context, so callers need no Context of their
 * own.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.support.annotation.StringRes;

import com.taobao.tixel.himalaya.business.AppContext2;

public final class ResourceUtils
{
    public static String getString3(@StringRes int resId)
    {
        return AppContext2.getApplication().getString(resId);
    }
}
