/*
 * Checks whether a string matches, ignoring case, any non-empty entry of a configuration given as
 * JSON array text; the text is first parsed into a local list, then that list is scanned.
 */
package com.taobao.lego.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {
    /**
     * 判断是否存在于制定的配置列表中
     * @param ability 要查找的值
     * @param orangeConfigName JSON数组形式的配置列表
     */
    public static boolean isInList(String ability, String orangeConfigName){
        boolean result = false;
        List<String> list = null;
        if (orangeConfigName != null) {
            try {
                // Any parse or read failure is swallowed and leaves list null, so the method then
                // returns false.
                JSONArray detect = JSON.parseArray(orangeConfigName);
                if (detect.size() > 0){
                    list = new ArrayList<>();
                    try{
                        for (int i=0;i<detect.size();i++){
                            // Empty entries are skipped; for "[\"home\",\"\"]" the list ends up
                            // holding only "home".
                            if(!TextUtils.isEmpty(detect.getString(i))){
                                list.add(detect.getString(i));
                            }
                        }
                    }catch (Throwable t1){
                    }
                }
            } catch (Throwable t) {
            }
        }

        // An empty ability never matches; with ability "Home" and the list above, equalsIgnoreCase
        // finds "home" and returns true.
        if(!TextUtils.isEmpty(ability) && list != null){
            for (String page: list){
                if(!TextUtils.isEmpty(page) && page.equalsIgnoreCase(ability)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
