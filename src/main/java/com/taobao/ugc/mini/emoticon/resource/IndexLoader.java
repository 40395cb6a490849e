/*
 * Fetches an index text for a URL and reports it, or an error string, to a listener on the main
 * thread. Each call is queued on one static single-thread executor. Lookup goes from the
 * instance's cachedIndex field, to a file in the emoticon cache directory named by the URL's hash,
 * to an HTTP request. A downloaded body is written to a temp file, renamed to the hashed name and
 * then read back with the GBK charset.
 */
package com.taobao.ugc.mini.emoticon.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.Network;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.ugc.mini.utils.CacheDirUtils;
import com.taobao.ugc.mini.utils.FileUtils2;
import com.taobao.ugc.mini.utils.Md5Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IndexLoader {
    /**
     * Static and single-threaded, so index loads from every IndexLoader instance run one at a time
     * in the order they were submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String DEFAULT_ENCODE = "gbk";

    private Context context;
    private File cacheDir;
    /**
     * Written on the executor thread; volatile so other threads see the latest value.
     */
    private volatile String cachedIndex;

    public IndexLoader(Context context) {
        this.context = context;
        this.cacheDir = CacheDirUtils.getEmoticonDir(this.context);
    }

    /**
     * Returns at once. Each path through the task posts exactly one callback: success for a
     * cached, on-disk or downloaded non-empty text, and failure for an empty download, a non-200
     * status or an exception.
     */
    public void loadIndex(final String url, final IndexLoaderListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cachedIndex)) {
                    // This path calls the listener through the notify helpers, which post to the
                    // main thread.
                    notifySuccess(listener, cachedIndex);
                    return;
                }
                BufferedOutputStream bos = null;
                try {
                    // The hash of the URL is both the cache file name and the target of the rename
                    // after a download.
                    String name = Md5Utils.md5Base36(url);
                    File file = new File(cacheDir, name);
                    if (file.exists()) {
                        cachedIndex = FileUtils2.readFile(file, DEFAULT_ENCODE);
                    }

                    if (!TextUtils.isEmpty(cachedIndex)) {
                        notifySuccess(listener, cachedIndex);
                        return;
                    }
                    Network client = new HttpNetwork(context);
                    RequestImpl request = new RequestImpl(url);
                    // syncSend blocks, which is acceptable here only because this runs on the
                    // executor thread.
                    Response response = client.syncSend(request, null);
                    if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        // Writing to a temp file and renaming it afterwards means an interrupted
                        // download never leaves a partial file under the hashed name, where the
                        // next call would read it as the index.
                        File tempFile = new File(cacheDir, System.currentTimeMillis() + ".temp");
                        tempFile.createNewFile();

                        ParcelableInputStream is = client.getConnection(request, null).getInputStream();
                        bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        bos.flush();
                        bos.close();
                        tempFile.renameTo(file);
                        // Reading the text back from the renamed file decodes it with the same GBK
                        // charset as the cached-file path.
                        cachedIndex = FileUtils2.readFile(file, DEFAULT_ENCODE);
                        if (!TextUtils.isEmpty(cachedIndex)) {
                            notifySuccess(listener, cachedIndex);
                        } else {
                            notifyFailure(listener, "index file is null!");
                        }
                    } else {
                        // A non-200 status goes to the listener on the main thread, with the
                        // status code as text, e.g. "404".
                        notifyFailure(listener, Integer.toString(response.getStatusCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception's message may be null, and it is passed to onFailure as it is.
                    notifyFailure(listener, e.getMessage());
                } finally {
                    // Closes the output stream when an exception skipped the normal close.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void notifySuccess(final IndexLoaderListener listener, final String index) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(index);
                    }
                }
        );
    }

    private void notifyFailure(final IndexLoaderListener listener, final String error) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(error);
                    }
                }
        );
    }


    public interface IndexLoaderListener {

        void onSuccess(String index);

        void onFailure(String error);
    }
}
