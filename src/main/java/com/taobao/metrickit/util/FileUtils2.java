/*
 * Writes a string to a path, creating missing parent directories and the file first, and either
 * appends or truncates. It returns true only when both the write and the close succeed; any
 * exception, including one from a null or missing parent path, is printed and yields false.
 */
package com.taobao.metrickit.util;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils2 {
    public static boolean writeToFile(String filePath, String content, boolean append) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        BufferedWriter bw = null;
        try {
            File outFile = new File(filePath);
            if (!outFile.exists()) {
                // The results of mkdirs and createNewFile are not checked; if creation fails, the
                // FileWriter below throws and the method returns false.
                if (!outFile.getParentFile().exists()) {
                    outFile.getParentFile().mkdirs();
                }
                outFile.createNewFile();
            }

            bw = new BufferedWriter(new FileWriter(filePath, append));
            bw.write(content);
            // a failed flush on close counts as a failed write
            bw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // On success the writer is already closed here, and closing a BufferedWriter
                    // again does nothing.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
