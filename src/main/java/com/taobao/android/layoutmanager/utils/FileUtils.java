/*
 * Reads a whole file into a String and writes a String to a file, each either with a named charset
 * or with the platform default charset. Failures are printed and swallowed, so a failed read
 * returns null and a failed write returns with nothing reported to the caller.
 */
package com.taobao.android.layoutmanager.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * 文件读写辅助类
 */

public class FileUtils {

    public static String readFile(final File file, String encoding) {
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(file);
            // available() only sizes the builder's starting capacity; the loop below still reads
            // until end of stream, so a wrong estimate just means the builder grows.
            StringBuilder stringBuilder = new StringBuilder(inputStream.available());

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            final char[] buffer = new char[2048];
            int count = -1;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 2048
            // chars.
            while ((count = reader.read(buffer)) > 0) {
                stringBuilder.append(buffer, 0, count);
            }
            reader.close();

            return stringBuilder.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or an unknown encoding name, ends up here and
            // the method falls through to return null.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // null signals a failed read; an empty file yields an empty string instead.
        return null;
    }

    public static void writeFile(final File file, final String content, String encoding) {
        FileOutputStream outputStream = null;
        try {
            // createNewFile makes only the file, not missing parent directories; without them the
            // stream below throws and the error is only printed.
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates an existing file, so afterwards it holds only
            // content.
            outputStream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, encoding);
            writer.write(content);
            // Flushing moves the writer's buffered chars into the stream before finally closes the
            // stream directly.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFile(final File file, final String content) {
        writeFile(file, content, Charset.defaultCharset().name());
    }

    public static String readFile(final File file) {
        return readFile(file, Charset.defaultCharset().name());
    }


}
