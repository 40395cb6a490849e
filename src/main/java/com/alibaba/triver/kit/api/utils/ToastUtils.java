package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.triver.kit.api.util.ToastUtils2;

/** The kit's short toast, as the embeds and bridge extensions call it. */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        ToastUtils2.showShortToast(context, message);
    }
}
