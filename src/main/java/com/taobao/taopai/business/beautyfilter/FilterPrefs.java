/*
 * Stores per-filter JSON strings in the SharedPreferences file "tpfilter" under caller-given keys,
 * and answers whether a non-empty value exists for a key. It also checks whether a downloaded
 * filter directory can be used.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.tixel.api.content.MaterialLoader;

import java.io.File;

class FilterPrefs {

    public static final String FILTER = "tpfilter";

    public static boolean isFilterSaved(Context context,String tid){
        SharedPreferences sp = context.getSharedPreferences(FILTER, Context.MODE_PRIVATE);
        String filterJson = sp.getString(tid,"");
        return !TextUtils.isEmpty(filterJson);
    }

    public static void saveFilterValue(Context context,String tid,String json) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(FILTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tid, json);
        editor.apply();
    }

    public static boolean isValidFilterFile(File dir, String zipUrl) {
        try {
            // URLs ending in ".mai" count as valid without looking at dir. Otherwise
            // MaterialLoader must load the directory, and any exception makes the result false.
            if(!TextUtils.isEmpty(zipUrl) && zipUrl.endsWith(".mai")){
                return true;
            }
            if (MaterialLoader.loadMaterial(dir) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
