/*
 * Declares navigation calls: open a URL or Uri, build a POST Uri from JSON, and chain a result
 * code or extras.
 */
package com.taobao.android;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface AliNavInterface {
    boolean toUri(String url);
    Uri createPostUri(String url, JSONObject json);
    boolean toUri(Uri uri);
    AliNavInterface forResult(int ResultCode);
    AliNavInterface withExtras(Bundle bundle);

}
