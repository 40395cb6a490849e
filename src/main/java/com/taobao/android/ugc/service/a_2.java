package com.taobao.android.ugc.service;

import android.content.Context;

/** ContextHolder under the short name some callers use. */
public class a_2 extends ContextHolder {
    public static Context a(String key) {
        return getContext(key);
    }
}
