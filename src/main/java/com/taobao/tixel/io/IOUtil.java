/*
 * Static helpers that read a file or stream fully into bytes or UTF-8 text and copy one stream
 * into another. The File variants close what they open. The stream and reader variants leave
 * closing to the caller.
 */
package com.taobao.tixel.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class IOUtil {

    public static byte[] toByteArray(File file) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            try (FileChannel fileChannel = inputStream.getChannel()) {
                // The buffer is sized from the channel size cast to int and filled by one read
                // call, and its backing array is returned whole.
                ByteBuffer buffer = ByteBuffer.allocate((int)fileChannel.size());
                fileChannel.read(buffer);
                return buffer.array();
            }
        }
    }

    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(is, bos);
        return bos.toByteArray();
    }

    public static String toString(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            return toString(is);
        }
    }

    public static String toString(InputStream is) throws IOException {
        return toString(new InputStreamReader(is, StandardCharsets.UTF_8));
    }

    public static String toString(Reader reader) throws IOException {
        StringWriter stringWriter = new StringWriter();

        int length;
        char[] buffer = new char[4096];
        // The loop stops when read returns -1. A zero-length read is accepted and simply loops
        // again.
        while ((length = reader.read(buffer)) >= 0) {
            stringWriter.write(buffer, 0, length);
        }

        return stringWriter.toString();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        int len;
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until the end of the stream; neither stream is flushed or
        // closed here.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
