package com.taobao.message.uibiz.mediaviewer.view.image;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The originals of chat pictures that are shown by their thumbnail: whether the original (the
 * item's imagePath) is on the device, whether the "original" button is needed, and the download of
 * the original into the app's cache (one file a URL, named by its md5).
 */
public class ImageProvider {
    private static final String TAG = "ImageProvider";
    private static final String DIR = "mp_original_image";
    private static final ExecutorService DOWNLOADER = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private final boolean enableOriginal;

    public interface IDownloadCallback {
        void onSuccess(String filePath);

        void onFail();

        void onProgress(int progress);
    }

    /**
     * @param enableOriginal whether originals may be fetched at all; without it no button is shown.
     */
    public ImageProvider(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
    }

    /** Whether the item's original is a file on the device, or was downloaded before. */
    public boolean hasOriginalFile(ImageItem item) {
        String path = item == null ? null : item.getImagePath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!isRemote(path)) {
            return new File(path).exists();
        }
        return originalFile(path).isFile();
    }

    /** The button shows for a remote original, other than the thumbnail, not yet downloaded. */
    public boolean needShowOriginalBtn(ImageItem item) {
        if (!enableOriginal || !(item instanceof FullImageItem)) {
            return false;
        }
        String path = item.getImagePath();
        return isRemote(path) && !TextUtils.equals(path, item.getThumbnailPath()) && !hasOriginalFile(item);
    }

    /**
     * Downloads the item's original off the main thread: progress in percent while it comes, then
     * 100 and the file's path; a failed or refused request leaves no file and answers onFail.
     */
    public void downloadOrginalFile(final ImageItem item, final IDownloadCallback callback) {
        final String path = item == null ? null : item.getImagePath();
        if (TextUtils.isEmpty(path)) {
            callback.onFail();
            return;
        }
        if (hasOriginalFile(item)) {
            callback.onProgress(100);
            callback.onSuccess(isRemote(path) ? originalFile(path).getAbsolutePath() : path);
            return;
        }
        DOWNLOADER.execute(new Runnable() {
            @Override
            public void run() {
                File target = originalFile(path);
                File part = new File(target.getPath() + ".part");
                try {
                    String url = path.startsWith("//") ? "https:" + path : path;
                    try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            MessageLog.e(TAG, "download original failed, code=" + response.code());
                            callback.onFail();
                            return;
                        }
                        long total = body.contentLength();
                        target.getParentFile().mkdirs();
                        long read = 0;
                        int last = -1;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                read += n;
                                int progress = total > 0 ? (int) (read * 99 / total) : 0;
                                if (progress != last) {
                                    last = progress;
                                    callback.onProgress(progress);
                                }
                            }
                        }
                    }
                    if (!part.renameTo(target)) {
                        part.delete();
                        callback.onFail();
                        return;
                    }
                    callback.onProgress(100);
                    callback.onSuccess(target.getAbsolutePath());
                } catch (Exception e) {
                    MessageLog.e(TAG, "download original failed: " + e);
                    part.delete();
                    callback.onFail();
                }
            }
        });
    }

    private static boolean isRemote(String path) {
        return path != null && (URLUtil.isNetUrl(path) || path.startsWith("//"));
    }

    private static File originalFile(String url) {
        return new File(new File(Env.getApplication().getCacheDir(), DIR), FileMD5Util.calculateMD5(url));
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
