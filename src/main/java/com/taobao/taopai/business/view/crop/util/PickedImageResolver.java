package com.taobao.taopai.business.view.crop.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * The image a document-picker result points at. Its read grant is taken as persistable so the
 * crop view can still open it after the picker is gone.
 */
public class PickedImageResolver {

    public static Uri resolve(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            try {
                context.getContentResolver().takePersistableUriPermission(uri,
                        data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                Logger.e("PickedImageResolver", e);
            }
        }
        return uri;
    }
}
