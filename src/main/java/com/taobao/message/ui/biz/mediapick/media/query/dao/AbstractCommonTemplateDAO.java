/*
 * Reads rows from a content provider and turns each one into a T through the subclass's
 * fillObject. Every subclass shown passes a null URI to the constructor and assigns the field
 * right afterwards. queryList builds the query in one of two shapes depending on the platform
 * version, then maps every cursor row. queryCount returns only the number of matching rows. Both
 * methods close their cursor, and they log exceptions instead of throwing them.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Streamline the queryList query method
 */
public abstract class AbstractCommonTemplateDAO<T> {

    private static final String TAG = AbstractCommonTemplateDAO.class.getSimpleName();
    protected Context context;
    protected Uri uri;

    public AbstractCommonTemplateDAO(Context context, Uri uri) {
        // Only the application context is kept, so a DAO held for a long time does not retain the
        // caller's context.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    public int queryCount(String[] projection, String wc, String[] sa) {
        int result = 0;
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A failed query and a null cursor both end as 0, so callers cannot tell an error from
            // an empty result.
            cursor = resolver.query(uri, projection, wc, sa, null);
            if (cursor == null) {
                return result;
            }
            result = cursor.getCount();
        } catch (Exception e) {
            MessageLog.e(TAG, "execute queryCount cause error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<T> queryList(String[] projection, String selection, String[] selectionArgs,
                             String orderBy, String limit, String groupBy) {
        Cursor cursor = null;
        List<T> result = null;
        try {
            // From API 26 the query arguments go in a Bundle. Older versions accept only the
            // classic selection and sort-order strings, so group-by and limit are spliced into
            // those strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                if (!TextUtils.isEmpty(groupBy)) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, groupBy);
                }
                Uri uri = this.uri;
                // Below API 30 the limit is passed as a uri query parameter
                if (!TextUtils.isEmpty(limit) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    uri = this.uri.buildUpon().appendQueryParameter("limit", limit).build();
                } else {
                    // Reached when limit is empty, or on API 30 and above.
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit);
                }
                if (!TextUtils.isEmpty(orderBy)) {
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
                }
                ContentResolver resolver = context.getContentResolver();
                cursor = resolver.query(uri, projection, queryArgs, null);
            } else {
                String where = selection;
                String sortOrder = orderBy;
                // Relies on the provider wrapping the selection in parentheses. With selection
                // "a=1" and groupBy "bucket_id", the final clause becomes "(a=1) GROUP BY
                // (bucket_id)".
                if (!TextUtils.isEmpty(groupBy)) {
                    where = where + ") GROUP BY (" + groupBy;
                }
                if (!TextUtils.isEmpty(limit)) {
                    // With orderBy "date_added DESC" and limit "20", the tail of the query becomes
                    // "date_added DESC limit 20".
                    sortOrder = sortOrder + " limit " + limit;
                }
                final String[] args = selectionArgs;
                ContentResolver contentResolver = context.getContentResolver();
                cursor = contentResolver.query(this.uri, projection, where, args, sortOrder);
            }
            if (cursor == null) {
                return result;
            }
            // The list exists from here on. An exception from fillObject partway through returns
            // the rows mapped so far, while a null cursor or an earlier failure returns null.
            result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                result.add(fillObject(cursor));
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "execute queryList cause error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     *
     * @param cursor
     *            datasource
     *
     * @return Interface implementation specifies the object returned
     */
    public abstract T fillObject(Cursor cursor);

    /**
     *
     * @param t
     *            data
     *
     * @return ContentValues
     */
    public abstract ContentValues fillContentValue(T t);

    /**
     * @param main_key
     *            key
     * @return uri
     */
    public String appendId(String main_key) {
        // Appends main_key as one path segment; the images URI plus "42" gives that URI ending in
        // /42.
        Uri resultUri = Uri.withAppendedPath(uri, main_key);
        return resultUri.toString();
    }

}
