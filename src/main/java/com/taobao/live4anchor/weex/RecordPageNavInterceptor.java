/*
 * Sends publish-scene record page links to the unihost page before navigation. beforeNavTo unwraps
 * the intent URI, swaps either record prefix for unihostUrl while keeping the tail, and returns
 * false only when there is no usable URI.
 */
package com.taobao.live4anchor.weex;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.utils.UrlUtils;

public class RecordPageNavInterceptor implements Nav.NavPreprocessor {
    private String unihostUrl = "https://h5.m.taobao.com/taolive/unihost.html";
    private String recordUrl = "https://h5.m.taobao.com/umi/record.html";
    private String recordWapaUrl = "https://h5.wapa.taobao.com/umi/record.html";

    @Override
    public boolean beforeNavTo(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            String debugLog = this.toString() + "uri:" + (uri != null ? uri.toString() : "");
            return false;
        }
        String originalUri = UrlUtils.getOriginalUrl(uri.toString());

        if (TextUtils.isEmpty(originalUri)) {
            return false;
        }

        // Both checks run in turn on the current URI. After the first rewrite the URI starts with
        // unihostUrl, so the second cannot also fire. The scene test uses contains and may match
        // anywhere in the tail.
        if (originalUri.startsWith(this.recordUrl) && originalUri.contains("scene=taolivepublish")) {
            int oriLength = originalUri.length();
            originalUri = unihostUrl + originalUri.substring(this.recordUrl.length(), oriLength);
            intent.setData(Uri.parse(originalUri));
        }

        if (originalUri.startsWith(this.recordWapaUrl) && originalUri.contains("scene=taolivepublish")) {
            int oriLength = originalUri.length();
            originalUri = unihostUrl + originalUri.substring(this.recordWapaUrl.length(), oriLength);
            intent.setData(Uri.parse(originalUri));
        }
        // 是否源生拦截做其他处理，true否，false是
        return true;
    }
}
