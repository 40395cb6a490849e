/*
 * Static helpers that load a whole file, stream or reader into memory and copy one stream to
 * another, using 4 KB buffers. Only readFileBytes opens and closes its own stream; the others
 * leave the stream or reader they are given open.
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

public class IoUtils {

    public static byte[] readFileBytes(File file) throws IOException {
        try (FileInputStream fin = new FileInputStream(file)) {
            try (FileChannel fileChannel = fin.getChannel()) {
                // The buffer is sized from the channel's size at the moment of the call.
                int size = (int) fileChannel.size();
                ByteBuffer buffer = ByteBuffer.allocate(size);
                fileChannel.read(buffer);
                return buffer.array();
            }
        }
    }

    public static byte[] readStreamBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static String readStreamText(InputStream in) throws IOException {
        // Bytes are decoded as UTF-8.
        return readText(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public static String readText(Reader reader) throws IOException {
        StringWriter out = new StringWriter();
        char[] buffer = new char[1024 * 4];
        int len;
        // Reads until read returns -1, appending each chunk in order.
        while ((len = reader.read(buffer)) >= 0) {
            out.write(buffer, 0, len);
        }
        return out.toString();
    }

    /**
     * Copies until end of input; out is neither flushed nor closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
