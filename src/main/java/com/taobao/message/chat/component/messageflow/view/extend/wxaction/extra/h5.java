/*
 * Hands a url parameter to Nav with the application context. autologinopen always URL-decodes a
 * non-empty url first. open decodes only when the "wangxURLDecode" business config is "1"; its
 * default is "0".
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.Env;

import java.util.Map;

public class h5 implements IkeepClassForProguard{
    @WANGWANG
    @WANGX
    public ActionResult autologinopen(final Context context, Map<String, String> params, Map<String, Object> properties) {
        ActionResult result = new ActionResult();
        String url = params.get("url");
        if (!TextUtils.isEmpty(url)) {
            // Uri.decode turns percent escapes into characters, so "a%2Fb" becomes "a/b". An empty
            // or null url is passed on unchanged.
            url = Uri.decode(url);
        }
        Nav.a(Env.getApplication()).b(url);
        result.setSuccess(true);
        return result;
    }

    @WANGWANG
    @WANGX
    public ActionResult open(final Context context, Map<String, String> params, Map<String, Object> properties) {
        ActionResult result = new ActionResult();
        String url = params.get("url");
        // When the switch is not "1", escapes such as "%20" stay in the url passed on.
        if ("1".equals(ConfigCenterManager.getBusinessConfig("wangxURLDecode", "0")) && !TextUtils.isEmpty(url)) {
            url = Uri.decode(url);
        }
        Intent intent = new Intent();
        Nav.a(Env.getApplication()).b(url);
        result.setIntent(intent);
        result.setSuccess(true);
        return result;
    }
}
