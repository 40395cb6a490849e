// Stand-in for the download SDK's downloader under its short name (com.taobao.downloader.b_2, as the
// callers use it): really downloads each item of a request over HttpURLConnection into the request's
// folder, one request at a time per worker, and reports through the listener (c.a_2).
package com.taobao.downloader;

import com.taobao.downloader.c.a_2;
import com.taobao.downloader.c.c_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class b_2 {

    /** Error code of a failed connection or write (no HTTP status to give). */
    public static final int ERROR_NETWORK = -1;
    /** Error code of a request with no url, no folder or no file name. */
    public static final int ERROR_PARAM = -2;

    private static final b_2 INSTANCE = new b_2();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Starts the request; returns its id for cancelling. */
    public int a(com.taobao.downloader.c.b_2 request, a_2 listener) {
        final int id = ids.incrementAndGet();
        running.put(id, executor.submit(() -> {
            try {
                run(request, listener);
            } finally {
                running.remove(id);
            }
        }));
        return id;
    }

    /** Downloads one url into the downloader's folder for bizId. */
    public int a(String url, String bizId, a_2 listener) {
        com.taobao.downloader.c.b_2 request = new com.taobao.downloader.c.b_2();
        request.b.a = bizId;
        request.b.g = new File(System.getProperty("java.io.tmpdir"), "downloader/" + bizId).getPath();
        c_2 item = new c_2();
        item.a = url;
        request.a.add(item);
        return a(request, listener);
    }

    /** Cancels the request of that id; it then reports nothing more. */
    public void a(int id) {
        Future<?> f = running.remove(id);
        if (f != null) {
            f.cancel(true);
        }
    }

    private static void run(com.taobao.downloader.c.b_2 request, a_2 listener) {
        boolean all = true;
        for (c_2 item : request.a) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            String name = item.d;
            if (name == null || name.isEmpty()) {
                name = item.a == null ? null : item.a.substring(item.a.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
            }
            if (item.a == null || request.b.g == null || name == null || name.isEmpty()) {
                all = false;
                listener.onDownloadError(item.a, ERROR_PARAM, "bad download request");
                continue;
            }
            File dest = new File(request.b.g, name);
            try {
                fetch(item.a, dest, listener);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                listener.onDownloadFinish(item.a, dest.getAbsolutePath());
            } catch (HttpError e) {
                all = false;
                listener.onDownloadError(item.a, e.code, e.getMessage());
            } catch (IOException e) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                all = false;
                listener.onDownloadError(item.a, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }
        }
        listener.onFinish(all);
    }

    private static void fetch(String url, File dest, a_2 listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpError(code, "HTTP " + code + " " + conn.getResponseMessage());
            }
            long total = conn.getContentLengthLong();
            File dir = dest.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File tmp = new File(dest.getPath() + ".download");
            long done = 0;
            int last = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != last) {
                            last = percent;
                            listener.onDownloadProgress(percent);
                        }
                    }
                }
            }
            if (dest.exists() && !dest.delete() || !tmp.renameTo(dest)) {
                throw new IOException("cannot write " + dest);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static final class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
