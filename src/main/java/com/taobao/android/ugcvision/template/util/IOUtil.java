package com.taobao.android.ugcvision.template.util;

import java.io.Closeable;
import java.io.IOException;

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
}
