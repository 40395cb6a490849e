/*
 * Folds a set of integer error codes into a single binary string.
 */
package com.taobao.stable.probe.monitor;

import java.util.Set;

public class MonitorErrorUtils {

    /**
     * 获取错误码
     */
    public static String getErrorCode(Set<Integer> errorCodeList) {
        // Null or empty input yields "". Otherwise every code is OR-ed into one int; for example
        // {1, 4} gives 5, returned as "101".
        if (errorCodeList != null && errorCodeList.size() != 0) {
            int returnCode = 0;
            for (Integer code : errorCodeList) {
                returnCode |= code;
            }
            return Integer.toBinaryString(returnCode);
        }
        return "";
    }
}
