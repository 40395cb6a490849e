package com.taobao.live4anchor.utils;

import android.view.View;

/** View lookups of the app's live page (written from the callers: the first commit holds no file of it). */
public class AndroidUtils {

    /** The view with this id under root, or null when root is null or holds none. */
    public static View getView(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
