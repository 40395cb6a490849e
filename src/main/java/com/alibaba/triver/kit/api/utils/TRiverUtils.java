package com.alibaba.triver.kit.api.utils;

import android.net.Uri;
import android.text.TextUtils;

/** Tells mini program links apart: a link that names its app with "_ariver_appid". */
public class TRiverUtils {
    public static boolean isTriverUrl(Uri uri) {
        return uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("_ariver_appid"));
    }
}
