package com.taobao.live4anchor.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

/**
 * Hands Weex links (wh_weex=true, or a template named in _wx_tpl) to the Weex page: the intent
 * gets the Weex category (the multiple one for _wx_multiple=true) and the page and bundle URLs as
 * extras. Other links go on unchanged; navigation always goes on.
 */
public class TBWXNavPreProcessor implements Nav.NavPreprocessor {

    @Override
    public boolean beforeNavTo(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return true;
        }
        String tpl = uri.getQueryParameter(Constants.WX_TPL);
        if (TextUtils.isEmpty(tpl) && !"true".equals(uri.getQueryParameter(Constants.WH_WX))) {
            return true;
        }
        intent.addCategory("true".equals(uri.getQueryParameter(Constants.WX_MULTIPLE))
                ? Constants.WEEX_MULTIPLE_CATEGORY : Constants.WEEX_CATEGORY);
        intent.putExtra(Constants.WEEX_URL, uri.toString());
        intent.putExtra(Constants.WEEX_BUNDLE_URL, TextUtils.isEmpty(tpl) ? uri.toString() : tpl);
        return true;
    }
}
