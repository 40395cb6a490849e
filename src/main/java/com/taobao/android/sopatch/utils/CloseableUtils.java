package com.taobao.android.sopatch.utils;

import com.taobao.android.sopatch.logger.Logger;

import java.io.Closeable;

public class CloseableUtils {

    /** Closes a stream that may be null; a failure to close is only logged. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            Logger.printThrowable(e);
        }
    }
}
