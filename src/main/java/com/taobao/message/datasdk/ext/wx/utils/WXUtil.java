package com.taobao.message.datasdk.ext.wx.utils;

import com.taobao.message.kit.util.FileMD5Util;

import java.io.File;
import java.util.UUID;

/**
 * Helpers of the IM message layer.
 */
public class WXUtil {

    /**
     * A new id for a message made on this device: positive, and random, so that two messages made
     * in the same millisecond don't share it.
     */
    public static long getUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    /** The md5 (hex) of the text: names the files of custom expressions and the per-user database. */
    public static String getMD5Value(String value) {
        return FileMD5Util.calculateMD5(value);
    }

    /** The md5 (hex) of the file's content (FileMD5Util.calculateMD5). */
    public static String getFileMd5Hash(String filePath) {
        return filePath == null ? null : FileMD5Util.calculateMD5(new File(filePath));
    }
}
