/*
 * Static helpers for the "tpfilter" preferences file and for checking whether a filter can be
 * used.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.tixel.api.content.StickerDocuments;

import java.io.File;

class FilterHelper {

    public static final String FILTER = "tpfilter";

    public static boolean getFilterFromSp(Context context, String filterKey) {
        SharedPreferences sp = context.getSharedPreferences(FILTER, Context.MODE_PRIVATE);
        String filterDesc = sp.getString(filterKey, "");
        // Returns true whenever any non-empty string is stored under the key; the stored text
        // itself is not inspected.
        return !TextUtils.isEmpty(filterDesc);
    }

    public static void saveFilter2Sp(Context context, String filterKey, String filterDesc) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(FILTER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(filterKey, filterDesc);
        editor.apply();
    }

    public static boolean isFilterValid(File path, String filterId) {
        boolean valid = false;
        try {
            do {
                // mai tail
                if (!TextUtils.isEmpty(filterId) && filterId.endsWith(".mai")) {
                    valid = true;
                    break;
                }

                // Otherwise the filter is valid only if StickerDocuments can parse the path; a
                // null result or any exception leaves the result false.
                if (null == StickerDocuments.parseFilter(path)) {
                    break;
                }
                valid = true;
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

}
