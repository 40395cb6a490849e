/*
 * Keeps one update record (from version, to version, extra text) as JSON under the
 * "update_history" key in the app's default shared preferences, reached through the UpdateRuntime
 * context. update overwrites the record, reset deletes it, and getData reads it back.
 */
package com.taobao.update.apk.history;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.framework.UpdateRuntime;

import java.io.Serializable;

public class ApkUpdateHistory {

    public static class Data implements Serializable{

        public String fromVersion;

        public String toVersion;

        public String ext;

    }

    public static Data getData(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        String content = prefs.getString("update_history","");
        // An absent key falls back to the empty default, so both a missing and an empty record
        // return null.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {
            return JSON.parseObject(content,Data.class);
        }catch (Throwable e){
            return null;
        }
    }

    public static void update(Data data){
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext()).edit();
        prefsEditor.putString("update_history", JSON.toJSONString(data));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getData already sees the new record.
        prefsEditor.apply();
    }

    public static void reset(){
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext()).edit();
        prefsEditor.remove("update_history");
        prefsEditor.apply();
    }

}
