/*
 * Writes a string to a file path, creating missing parent directories and the file first, and
 * reports success as a boolean instead of throwing.
 */
package com.taobao.metrickit.utils;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    public static boolean writeTo(String path,String content,boolean append){
        if (TextUtils.isEmpty(path))
            return false;
        BufferedWriter writer = null;
        try {
            File file = new File(path);
            if (!file.exists()){
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The append flag picks between adding to the end and overwriting existing content.
            writer = new BufferedWriter(new FileWriter(path,append));
            writer.write(content);
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (writer!=null){
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when an exception was caught; an empty path returns false earlier.
        return false;
    }
}
