package com.taobao.android.sopatch.utils;

import com.taobao.android.sopatch.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a patch or so file, compared with the md5 that the patch config names.
 */
public class MD5Utils {

    /**
     * @return the file's MD5 as lower-case hex, or null when the file can't be read
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            Logger.printThrowable(e);
            return null;
        }
    }
}
