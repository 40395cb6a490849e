package com.taobao.live4anchor.weex;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Turns a link into the one handed to Nav. A link that names a Weex template in "_wx_tpl"
 * (Constants.WX_TPL) opens that template, with the link's other query parameters and "wh_weex=true"
 * (Constants.WH_WX) added, so the Weex route (which looks for wh_weex) takes it. Any other link is
 * handed on as it is.
 */
public class WeexUrlBuilder {

    public static Uri build(Uri uri) {
        return rewriteUri(uri);
    }

    public static Uri rewriteUri(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return uri;
        }
        String tpl = uri.getQueryParameter(Constants.WX_TPL);
        if (TextUtils.isEmpty(tpl)) {
            return uri;
        }
        Uri.Builder builder = Uri.parse(tpl).buildUpon();
        for (String name : uri.getQueryParameterNames()) {
            if (!Constants.WX_TPL.equals(name) && !Constants.WH_WX.equals(name)) {
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        builder.appendQueryParameter(Constants.WH_WX, "true");
        return builder.build();
    }
}
