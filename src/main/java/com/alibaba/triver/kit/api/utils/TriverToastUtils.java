/*
 * Shows a short toast through ToastUtils2, the same call the kit's ToastUtils makes.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.triver.kit.api.util.ToastUtils2;

/** The kit's short toast. */
public class TriverToastUtils {

    public static void showToast(Context context, String message) {
        ToastUtils2.showShortToast(context, message);
    }
}
