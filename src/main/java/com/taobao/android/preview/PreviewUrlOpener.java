package com.taobao.android.preview;

import android.content.Context;

import com.taobao.android.nav.Nav;

/**
 * Opens the preview URL that a template's preview event carries, through the app's router.
 */
public class PreviewUrlOpener {

    public static void open(Context context, String previewUrl) {
        Nav.from(context).toUri(previewUrl);
    }
}
