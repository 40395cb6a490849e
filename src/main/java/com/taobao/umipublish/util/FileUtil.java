package com.taobao.umipublish.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the publisher's resource cache: unzipping a download, deleting a folder, and
 * reading or writing the cache's verify file as UTF-8 text.
 */
public class FileUtil {

    /** Unzips zip into dir (emptied first when overwrite is set) and gives dir back. */
    public static File unzip(File zip, File dir, boolean overwrite) throws IOException {
        return com.taobao.android.ugcvision.template.util.FileUtil.unzip(zip, dir, overwrite);
    }

    /** Deletes file, and everything under it when it is a folder. */
    public static void deleteRecursive(File file) {
        com.taobao.android.ugcvision.template.util.FileUtil.deleteRecursive(file);
    }

    /** The whole file as text; null when it is missing or unreadable. */
    public static String readStringFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes content to file, after what it holds when append is set; false when it failed. */
    public static boolean writeStringToFile(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
