/*
 * Logs a warning made of the prefix, the message and, when present, the "source" entry of ext,
 * separated by spaces.
 */
package com.taobao.message.datasdk.utils;

import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class DataLog {
    public static void logW(String prefix,String tag,String msg, Map<String, Object> ext){
        String source="";
        if (ext!=null&&ext.containsKey("source")){
            // The "source" value must be a String, or the cast throws ClassCastException.
            source=(String)ext.get("source");
        }
        MessageLog.w(tag,prefix+" "+msg+" "+source);
    }
}
