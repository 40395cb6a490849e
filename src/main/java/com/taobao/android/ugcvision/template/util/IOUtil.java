package com.taobao.android.ugcvision.template.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import com.taobao.taopai.business.util.StreamUtil;

/**
 * Stream helpers of the template kit.
 */
public class IOUtil {

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] toByteArray(InputStream in) throws IOException {
        return StreamUtil.readAll(in);
    }
}
