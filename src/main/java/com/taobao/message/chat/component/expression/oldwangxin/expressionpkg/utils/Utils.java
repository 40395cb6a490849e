package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

import java.io.File;

/**
 * Null-safe readers for expression files and URLs: an image URL carries its size as width/height
 * query parameters and its file as fileId ("md5.ext"); a value that can't be read gives the
 * default (0, "", "jpg") rather than an exception.
 */
public class Utils {

    private static final String DEFAULT_SUFFIX = "jpg";

    /** Length of the local file in bytes, 0 when the path is empty or no file is there. */
    public static long safeGetFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static String safeGetGmtCreate(String gmtCreate) {
        return gmtCreate == null ? "" : gmtCreate;
    }

    /** The lower-case extension of the URL's fileId (or of its path), "jpg" when it has none. */
    public static String safeGetSuffix(String url) {
        String name = fileName(url);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return DEFAULT_SUFFIX;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * For a network URL: the fileId before its extension, else the md5 of the whole URL; for a
     * local path: the md5 of the file's contents.
     */
    public static String safeGetMd5(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!URLUtil.isNetworkUrl(url)) {
            String md5 = FileMD5Util.calculateMD5(new File(url));
            return md5 == null ? "" : md5;
        }
        String fileId = Uri.parse(url).getQueryParameter("fileId");
        int dot = fileId == null ? -1 : fileId.lastIndexOf('.');
        if (dot == -1) {
            return FileMD5Util.calculateMD5(url);
        }
        return fileId.substring(0, dot);
    }

    public static int safeGetWidth(String url) {
        return intParameter(url, "width");
    }

    public static int safeGetHeight(String url) {
        return intParameter(url, "height");
    }

    private static String fileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (URLUtil.isNetworkUrl(url)) {
            Uri uri = Uri.parse(url);
            String fileId = uri.getQueryParameter("fileId");
            return TextUtils.isEmpty(fileId) ? uri.getLastPathSegment() : fileId;
        }
        return new File(url).getName();
    }

    private static int intParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return 0;
        }
        try {
            return Integer.parseInt(Uri.parse(url).getQueryParameter(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether this runs in the shopping app's build (its own colours and hints): the host says. */
    public static boolean isTB() {
        return ExtendsCompat.isTaoBao();
    }

    /**
     * A file size in megabytes with two decimals and an "M", e.g. 1310720 bytes gives "1.25M"
     * (with a space before the "M" when withSpace); null counts as 0.
     */
    public static String formatFileSizeM(Long size, boolean withSpace) {
        double megabytes = (size == null ? 0 : size) / 1024d / 1024d;
        return String.format(java.util.Locale.US, "%.2f", megabytes) + (withSpace ? " M" : "M");
    }

    /** A short toast of the text. */
    public static void showShort(android.content.Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
