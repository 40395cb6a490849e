/*
 * Holds a static encryption flag and a per-table column map; the static initializer,
 * disableEncrypt and setNoEncryptFlag each clear the map, and disableEncrypt also resets the flag.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEncryptUtils {

    private static boolean enableEncrypt = false;
    private static Map<String, List<String>> sEncryptedTableColumnInfo = new HashMap<String, List<String>>();
    static {
        if (!enableEncrypt) {
            disableEncrypt();
        }
    }

    public static void disableEncrypt() {
        enableEncrypt = false;
        sEncryptedTableColumnInfo.clear();
    }

    public static boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    /**
     * Clears the column map but, unlike disableEncrypt, leaves enableEncrypt unchanged.
     */
    public static void setNoEncryptFlag() {
        sEncryptedTableColumnInfo.clear();
    }

}
