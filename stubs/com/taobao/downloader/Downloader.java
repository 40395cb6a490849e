// Stand-in for the download SDK's downloader (com.taobao.downloader.Downloader): really downloads each item
// of a request over HttpURLConnection into the request's folder, on a small worker pool, and reports
// through the listener. An error code is the HTTP status, or ERROR_NETWORK / ERROR_PARAM.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {

    /** Error code of a failed connection or write (no HTTP status to give). */
    public static final int ERROR_NETWORK = -1;
    /** Error code of a request with no url or no file name. */
    public static final int ERROR_PARAM = -2;

    private static final Downloader INSTANCE = new Downloader();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /** Starts the request; returns its id for cancelling. */
    public int download(DownloadRequest request, DownloadListener listener) {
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

    /** Downloads one url into the business's default folder. */
    public int download(String url, String bizId, DownloadListener listener) {
        return download(single(url, bizId, false), listener);
    }

    /** As download, but a file already in the business's folder is reported without fetching it again. */
    public int fetch(String url, String bizId, DownloadListener listener) {
        return download(single(url, bizId, true), listener);
    }

    /** Cancels the request of that id; it then reports nothing more. */
    public void cancel(int id) {
        Future<?> f = running.remove(id);
        if (f != null) {
            f.cancel(true);
        }
    }

    /** Requests are never paused here, so there is nothing to resume. */
    public void resume(int id) {
    }

    static File defaultFolder(String bizId) {
        return new File(System.getProperty("java.io.tmpdir"), "downloader/" + bizId);
    }

    private static DownloadRequest single(String url, String bizId, boolean useCache) {
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = bizId;
        request.downloadParam.useCache = useCache;
        request.downloadList.add(new Item(url));
        return request;
    }

    private static void run(DownloadRequest request, DownloadListener listener) {
        String folder = request.downloadParam.fileStorePath;
        if (folder == null || folder.isEmpty()) {
            folder = defaultFolder(request.downloadParam.bizId).getPath();
        }
        boolean all = true;
        for (Item item : request.downloadList) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            String name = item.name;
            if ((name == null || name.isEmpty()) && item.url != null) {
                name = item.url.replaceAll("[?#].*", "");
                name = name.substring(name.lastIndexOf('/') + 1);
            }
            if (item.url == null || name == null || name.isEmpty()) {
                all = false;
                listener.onDownloadError(item.url, ERROR_PARAM, "bad download request");
                continue;
            }
            File dest = new File(folder, name);
            if (request.downloadParam.useCache && dest.isFile()) {
                listener.onDownloadFinish(item.url, dest.getAbsolutePath());
                continue;
            }
            for (int attempt = 0; ; attempt++) {
                try {
                    fetch(item.url, dest, listener);
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    listener.onDownloadFinish(item.url, dest.getAbsolutePath());
                    break;
                } catch (IOException e) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    if (attempt < request.downloadParam.retryTimes) {
                        continue;
                    }
                    all = false;
                    int code = e instanceof HttpError ? ((HttpError) e).code : ERROR_NETWORK;
                    listener.onDownloadError(item.url, code, String.valueOf(e.getMessage()));
                    break;
                }
            }
        }
        listener.onFinish(all);
    }

    private static void fetch(String url, File dest, DownloadListener listener) throws IOException {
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

    /** Sets the SDK up with the app; the stand-in keeps its files under java.io.tmpdir, so there is nothing to set. */
    public static void init(android.content.Context context) {
    }
}
