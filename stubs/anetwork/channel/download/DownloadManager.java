// Stand-in for the network SDK's file downloader (anetwork.channel.download.DownloadManager): each
// enqueued url is fetched with the stand-in HttpNetwork into the given file path (or folder and
// name; a bare file name goes into the temporary folder); the listener hears the bytes written so
// far, then the path on an http 200, or else the failure's code and description (the file is
// removed then).
package anetwork.channel.download;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    public static final int ERROR_IO_EXCEPTION = -105;

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final AtomicInteger ids = new AtomicInteger();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public int enqueue(String url, final String filePath, final DownloadListener listener) {
        final int id = ids.incrementAndGet();
        File file = new File(filePath);
        if (file.getParentFile() == null) {
            file = new File(System.getProperty("java.io.tmpdir"), filePath);
        }
        new HttpNetwork(null).asyncSend(new RequestImpl(url), null, null, new Task(id, file, listener));
        return id;
    }

    public int enqueue(String url, String folder, String fileName, DownloadListener listener) {
        return enqueue(url, new File(folder, fileName).getPath(), listener);
    }

    private static final class Task implements NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener {
        private final int id;
        private final File file;
        private final DownloadListener listener;
        private OutputStream out;
        private IOException failure;
        private long pos;

        Task(int id, File file, DownloadListener listener) {
            this.id = id;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
            if (failure != null) {
                return;
            }
            try {
                if (out == null) {
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    out = new FileOutputStream(file);
                }
                out.write(event.getBytedata(), 0, event.getSize());
                pos += event.getSize();
                listener.onProgress(id, pos, event.getTotal());
            } catch (IOException e) {
                failure = e;
            }
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent event, Object context) {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                }
            }
            if (failure == null && event.getHttpCode() == 200) {
                listener.onSuccess(id, file.getAbsolutePath());
                return;
            }
            file.delete();
            if (failure != null) {
                listener.onFail(id, ERROR_IO_EXCEPTION, failure.toString());
            } else {
                listener.onFail(id, event.getHttpCode(), event.getDesc());
            }
        }
    }

    public interface DownloadListener {
        void onSuccess(int id, String filePath);

        void onFail(int id, int errorCode, String errorMsg);

        void onProgress(int id, long pos, long total);
    }
}
