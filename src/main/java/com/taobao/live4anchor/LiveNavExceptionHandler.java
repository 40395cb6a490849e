/*
 * On a navigation failure, passes the intent's data URI to UriUtil.addScheme, discards its result,
 * and always returns false.
 */
package com.taobao.live4anchor;

import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.weex.UriUtil;

public class LiveNavExceptionHandler implements Nav.NavExceptionHandler{
    @Override
    public boolean onException(Intent intent, Exception e) {
        Uri uri = intent.getData();
        UriUtil.addScheme(uri);
        return false;
    }
}
