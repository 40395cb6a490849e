/*
 * Console debug output gated by StableProbeConfig.isOpenLinkLog. Each link call wraps its text
 * between a begin and an end banner line and prints it in 2000-character slices, and the
 * two-argument form first appends the object, serialised to JSON with fastjson, to the tag.
 * exception only builds a prefixed Exception for the caller to throw.
 */
package com.taobao.stable.probe.sdk.log;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.core.StableProbeConfig;

public class StableProbeLog {

    /**
     * 开启深度的内部调试log
     */
    public static void link(String log) {
        if (StableProbeConfig.isOpenLinkLog) {
            System.out.println("StableProbeLink ---> begin  =============================================================  ");
            logLarge("StableProbeLink", log, 2000);
            System.out.println("StableProbeLink ---> end  =============================================================  ");
        }
    }

    public static void link(String tag, Object log) {
        if (StableProbeConfig.isOpenLinkLog) {
            System.out.println("StableProbeLink ---> begin  =============================================================  ");
            // The tag is joined to the JSON with no separator, so callers supply their own
            // punctuation.
            logLarge("StableProbeLink", tag + JSON.toJSONString(log), 2000);
            System.out.println("StableProbeLink ---> end  =============================================================  ");
        }
    }

    public static Exception exception(String msg) {
        return new Exception("StableProbeException | " + msg);
    }

    /**
     * Recurses on the remainder while it still exceeds showLength: 4500 characters at 2000 print
     * as 2000, 2000 and 500, and exactly 4000 print as two lines of 2000.
     */
    private static void logLarge(String tag, String logContent, int showLength) {
        if (logContent.length() > showLength) {
            String log = logContent.substring(0, showLength); // 截取前面的
            System.out.println(tag + " --->  " + log);

            if (logContent.length() - showLength > showLength) {// 剩余部分依旧大于预期长度
                String partLog = logContent.substring(showLength, logContent.length());// 过滤前面的showLength个
                logLarge(tag, partLog, showLength);
            } else {// 剩余部分不超过showLength长度
                String printLog = logContent.substring(showLength, logContent.length());// 过滤前面的showLength个
                System.out.println(tag + " --->  " + printLog);
            }
        } else {
            System.out.println(tag + " --->  " + logContent);
        }
    }

}
