/*
 * Extracts a fetched archive into a target directory on the AsyncTask thread pool. Extractions are
 * serialized through one lock, and the listener is called on the main thread from onPostExecute.
 * The singleton keeps no context, and its creation locks on FileFetcher.class, the same monitor
 * that FileFetcher's own getters use.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.io.IOException;

@SuppressLint("StaticFieldLeak")
public class UnZipManager {

    private static volatile UnZipManager instance;


    /**
     * Makes sure at most one extraction runs at a time, even though tasks run on a thread pool.
     */
    private final Object mLock = new Object();


    private UnZipManager(Context context) {
    }

    static public UnZipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileFetcher.class) {
                if (instance == null) {
                    instance = new UnZipManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * If the archive or the target directory does not exist, the method returns without calling
     * the listener at all.
     */
    public void unZipFile(FileFetcher.FetchEvent event, File targetDir, UnZipListener listener) {
        File zipFile = event.file;
        if (!zipFile.exists() || !targetDir.exists()) return;
        //异步解压缩
        new AsyncTask<Void, Void, UnZipEvent>() {
            @Override
            protected UnZipEvent doInBackground(Void... voids) {
                File targetDirectory = null;
                synchronized (mLock) {
                    try {
                        targetDirectory = com.taobao.android.librace.resource.UnZipManager.unzip(zipFile, targetDir, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Success also requires the returned path to exist and be a directory. A failure
                // event carries a null directory and a null url.
                if (targetDirectory == null || !targetDirectory.exists() || !targetDirectory.isDirectory())
                    return new UnZipEvent(null, null); //fail

                return new UnZipEvent(targetDirectory, event.url);//success
            }

            @Override
            protected void onPostExecute(UnZipEvent unZipEvent) {
                if (listener == null) return;
                if (unZipEvent.targetDir == null) { //解压失败
                    listener.UnZipFailure(unZipEvent);
                } else { //解压成功
                    listener.UnZipSuccess(unZipEvent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public interface UnZipListener {
        void UnZipSuccess(UnZipEvent event);

        void UnZipFailure(UnZipEvent event);
    }

    public static class UnZipEvent {
        public File targetDir;
        public String url;

        public UnZipEvent(File file, String url) {
            this.targetDir = file;
            this.url = url;
        }
    }


}
