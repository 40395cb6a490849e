/*
 * Static helpers for "${...}" path expressions over Map and List data: spotting an expression,
 * matching a target against the regex inside one, and writing a value into a map entry or list
 * slot. parse resolves only literal paths through ValueXPath and returns null for a path that
 * needs parsing, so setValue given such a parentPath finds no Map or List and writes nothing.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.databinding.model.ValueXPath;

import java.util.List;
import java.util.Map;

public class ExpressParser {

    /**
     * True when "${" occurs anywhere in xpath; null gives false.
     */
    public static boolean isRegularExpress(String xpath){
        if(xpath == null){
            return false;
        }

        if(xpath.indexOf("${")>=0){
            return true;
        }

        return false;
    }

    /**
     * The first two characters and the last one of express are stripped to get the regex, so
     * "${a.*}" becomes "a.*". If target contains "$" anywhere, only its first character is
     * dropped, so "$abc" is tested as "abc"; the whole target must match.
     */
    public static boolean isMatch(String target, String express){
        String _express = express.substring(2, express.length() - 1);

        if(target.indexOf("$")>=0){
            target = target.substring(1);
        }

      return  target.matches(_express);
    }

    public static Object parse(String xpath, Object data){
        ValueXPath path = new ValueXPath(xpath);
        if(!path.isNeedParse()){
            return path.value();
        }
        return null;
    }

    private  static  Object getValue(String key, Object data){

        if(data instanceof Map){
           return  ((Map)data).get(key);
        }else if(data instanceof List){
           return getListValue(key, (List) data);
        }
        return null;
    }

    /**
     * Strips one wrapper, checked in this order: "${k}" gives "k", "$k" gives "k", "[3]" gives
     * "3"; a key holding both "${" and "[" is handled as "${...}".
     */
    private static String getKey(String key){
        if (key == null) {
            return null;
        }

        int len = key.length();
        if(key.indexOf("${")>=0){
            return key.substring(2, len - 1);
        }else if(key.indexOf("$")>=0){
            return key.substring(1, len);
        }else if (key.indexOf("[") >= 0) {
            return key.substring(1, len - 1);
        }
        return key;
    }

    /**
     * "_size_" returns the size even for an empty list; any other key must parse as an integer or
     * NumberFormatException is thrown. With two elements, key "2" fails 2 + 1 > 2 and gives null.
     */
    private static Object getListValue(String key,List data){

        if(data == null || TextUtils.isEmpty(key)){
            return  null;
        }

        if("_size_".equals(key)){
            return  data.size();
        }

        if(data.size() == 0){
            return null;
        }

        int i = Integer.parseInt(key);


        if(i + 1 > data.size() || i < 0){
            return null;
        }

        return data.get(i);


    }

    /**
     * An empty parentPath writes into data itself. The key is unwrapped by getKey. A Map gets put,
     * replacing any old entry; a List needs an in-range numeric index, an out-of-range one is
     * silently ignored and a non-numeric key throws NumberFormatException.
     */
    public static void setValue(Object data,String parentPath, String pathKey, Object value){
        Object parentData;
        if(TextUtils.isEmpty(parentPath)){
            parentData = data;
        }else{
            parentData = parse(parentPath,data);
        }

        String key;
        key = getKey(pathKey);

        if (parentData instanceof Map) {

            ((Map) parentData).put(key, value);
        } else if (parentData instanceof List) {
            int i = Integer.parseInt(key);
            if (i + 1 > ((List) parentData).size() || i < 0) {
                return;
            }

            ((List) parentData).remove(i);
            ((List) parentData).add(i, value);

        }
    }



}
