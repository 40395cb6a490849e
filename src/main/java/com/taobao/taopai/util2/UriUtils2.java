/*
 * Resolves a Uri to a file path: a file Uri yields its path, a content Uri is queried for the
 * MediaStore DATA column of its first row, and any other scheme, a null argument or a failed
 * lookup gives null.
 */
package com.taobao.taopai.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.tixel.log.TixelLog;

public class UriUtils2 {
    public static String getFilePathFromUri(Context context, Uri uri) {
        if(context == null || uri == null)
            return null;
        String ret = null;
        if("file".equals(uri.getScheme())) {
            ret = uri.getPath();
        } else if("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // A null cursor or an empty result leaves ret null.
                cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // A missing column throws here; the catch below logs it and the method returns
                    // null.
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    ret = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                TixelLog.errorWithThrowable("UriUtils", null, e);
            } finally {
                // Runs on every path, including after an exception, so the cursor is always closed
                // once opened.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ret;
    }
}
