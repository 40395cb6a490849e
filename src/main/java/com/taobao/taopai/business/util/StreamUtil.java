/*
 * Reads an input stream fully into memory as bytes or as UTF-8 text. The caller keeps ownership of
 * the stream and closes it.
 */
package com.taobao.taopai.business.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a stream to its end. */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the end marker (-1) with no size limit, so the whole stream is buffered in
        // memory.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The stream's bytes as UTF-8 text. */
    public static String readToString(InputStream in) throws IOException {
        // Byte sequences that are not valid UTF-8 become replacement characters instead of causing
        // an error.
        return new String(readAll(in), StandardCharsets.UTF_8);
    }
}
