/*
 * Runs a ContentResolver query but turns any Throwable from it into an error report and a null
 * cursor, so callers must handle null for both a failed query and a query that simply returns no
 * cursor.
 */
package com.taobao.taopai.android.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.ut.ErrorReporter;

public class SafeQuery {
    @Nullable
    public static Cursor query(@NonNull ContentResolver contentResolver,@NonNull Uri uri,String[] projection,String selection,String[] selectionArgs,String sortOrder){
        try {
            return contentResolver.query(uri,projection,selection,selectionArgs,sortOrder);
        } catch (Throwable t) {
            // Every failure is reported with the same code 0, whatever the Throwable was.
            ErrorReporter.report(0,t);
            return null;
        }
    }
}
