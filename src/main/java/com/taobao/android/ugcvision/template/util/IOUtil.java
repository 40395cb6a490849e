package com.taobao.android.ugcvision.template.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import com.taobao.taopai.business.util.StreamUtil;
import com.taobao.umipublish.extension.util.FileUtil;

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

    /** Copies the file into the album on a worker thread (see FileUtil.saveToAlbum). */
    public static void asyncSaveToAlbum(Context context, String path) {
        new Thread(() -> FileUtil.saveToAlbum(context, path)).start();
    }
}
