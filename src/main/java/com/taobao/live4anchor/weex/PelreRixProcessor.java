/*
 * Rewrites record-page links opened for the live-publish scene so that they point at the live host
 * page. beforeNavTo takes the URL from UrlUtils.getUrl. When that URL starts with the production
 * or wapa record page and contains scene=taolivepublish, the prefix is replaced with live_url and
 * the rest is kept. It returns false when the intent has no data or the URL comes back empty.
 */
package com.taobao.live4anchor.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.utils.UrlUtils;

public class PelreRixProcessor implements Nav.NavPreprocessor {
    private String live_url = "https://h5.m.taobao.com/taolive/unihost.html";
    private String tp_url = "https://h5.m.taobao.com/umi/record.html";
    private String tp_wapa_url =  "https://h5.wapa.taobao.com/umi/record.html";

    @Override
    public boolean beforeNavTo(Intent intent) {
        boolean next = true;
        Uri uri = intent.getData();
        if (uri == null) {
            Log.d(this.toString(), "uri:" + (uri == null ? "uri is null!" : uri.toString()));
            next = false;
        } else {
            String targetUri = UrlUtils.getUrl(uri.toString());

            if (TextUtils.isEmpty(targetUri)) {
                return false;
            }

            if (targetUri.startsWith(tp_url)) {
                if(targetUri.contains("scene=taolivepublish")){
                    int length = targetUri.length();
                    // For example, tp_url + "?scene=taolivepublish&a=1" becomes live_url +
                    // "?scene=taolivepublish&a=1", and the intent data is replaced with it.
                    targetUri = live_url + targetUri.substring(tp_url.length(), length);
                    intent.setData(Uri.parse(targetUri));
                }
            }
            // A URL already rewritten above starts with live_url, so it cannot also match here and
            // at most one rewrite applies.
            if(targetUri.startsWith(tp_wapa_url)){
                if(targetUri.contains("scene=taolivepublish")){
                    int length = targetUri.length();
                    targetUri = live_url + targetUri.substring(tp_wapa_url.length(), length);
                    intent.setData(Uri.parse(targetUri));
                }
            }
        }
        return next;
    }
}
