/*
 * Builds cache locations for big-gift files: a "biggift" folder under app storage, and a file name
 * that is the base-36 form of an MD5 hash of the URL's host and path. Also deletes a file or
 * directory tree recursively.
 */
package com.taobao.android.tblive.gift.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GiftPathUtils {
    public static String getGiftDir(Context context) {
        File giftDir = context.getExternalFilesDir(null);
        String cacheDir;

        // External app storage is used when media is mounted or storage is not removable and
        // getExternalFilesDir returned a folder; otherwise the internal files dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (giftDir != null) {
                cacheDir = giftDir.getAbsolutePath();
            } else {
                cacheDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }

        return cacheDir + File.separator + "biggift";
    }

    public static String getFileName(String url) {
        String fileName = "";

        if (TextUtils.isEmpty(url)) {
            return fileName;
        }
        try {
            Uri uri = Uri.parse(url);
            // Query and fragment are left out, so URLs that differ only in parameters share one
            // name; a null host or path becomes the text "null".
            String urlKey = uri.getHost() + uri.getPath();
            fileName += encrypt(urlKey);
        } catch (Exception e) {
            // Any parse or hashing failure yields an empty name instead of throwing.
            fileName = "";
        }
        return fileName;
    }

    public static String encrypt(String input) {
        byte[] sBytes = getMD5(input.getBytes());
        // The 16-byte digest is read as a signed number and made non-negative, so the name has no
        // minus sign.
        BigInteger bi = new BigInteger(sBytes);
        bi = bi.abs();
        return bi.toString(36);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * 文件要删除就整体删除, 递归删除文件夹或文件夹下的文件
     *
     * @param f
     */
    public static void deleteFile(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        // Children are deleted first, because File.delete does not remove a non-empty directory.
        if (f.isDirectory()) {
            File[] fileArr = f.listFiles();
            if (fileArr != null) {
                for (File childFile : fileArr) {
                    deleteFile(childFile);
                }
            }
        }
        f.delete();
    }
}
