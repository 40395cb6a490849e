/*
 * Whole-file text helpers with a chosen charset; the overloads without one use the platform
 * default. Exceptions are printed and swallowed, so a failed write does nothing visible and a
 * failed read returns null.
 */
package com.taobao.android.layoutmanager.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class FileUtils2 {

    public static void writeText(File file, String content, String charset) {
        FileOutputStream fos = null;
        try {
            if (!file.exists())
                file.createNewFile();
            // The stream truncates any existing content, so the file ends up holding exactly the
            // new text.
            fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos, charset);
            writer.write(content);
            // Flushed here because the finally block closes only the underlying stream, not the
            // writer.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeText(File file, String content) {
        writeText(file, content, Charset.defaultCharset().name());
    }

    public static String readText(File file, String charset) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // available() only sizes the builder's starting capacity; the loop below reads the
            // full content.
            StringBuilder builder = new StringBuilder(fis.available());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, charset));
            char[] b = new char[2048];
            int n;
            // Reads 2048-character chunks until read reports end of stream.
            while ((n = reader.read(b)) > 0) {
                builder.append(b, 0, n);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading throws.
        return null;
    }

    public static String readText(File file) {
        return readText(file, Charset.defaultCharset().name());
    }

}
