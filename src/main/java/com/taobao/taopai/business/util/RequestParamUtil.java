package com.taobao.taopai.business.util;

import android.content.Context;

/**
 * The client version the material requests are made with. The tree gives no rule for it, so it is
 * the version the request params default to (MaterialTypeRequestParams.clientVersion).
 */
public class RequestParamUtil {

    public static int fromContext(Context context) {
        return 2;
    }
}
