/*
 * Downloads a zip from a URL, unpacks it into a target folder and reports the folder's absolute
 * path to every listener waiting on that URL. Concurrent requests for one URL share a single
 * fetch, because listeners gather in a set keyed by the URL until an outcome removes it. The
 * network layer hands the response stream to a callback, and copying and unpacking then run as a
 * Coordinator task. Data moves from the stream to a temp file, which is renamed to the zip file,
 * extracted into the folder, and then deleted. Listeners are called on whichever thread reports
 * the outcome, not on the main thread.
 */
package com.taobao.ugc.mini.emoticon.resource;

import android.content.Context;
import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.android.task.Coordinator;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.utils.FileUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceDownloader {
    /**
     * Maps each URL to the listeners waiting on its download; compound get/put/remove steps
     * synchronize on this map.
     */
    private ConcurrentHashMap<String, Set<DownloadListener>> pendingListeners = new ConcurrentHashMap<String, Set<DownloadListener>>();
    private Context context;

    public ResourceDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns without waiting. Only the first caller for a URL starts a fetch, so the file and
     * unzipDir of later callers are ignored until that fetch reports.
     */
    public void download(String url, File file, File unzipDir, DownloadListener listener) {
        // The check and the put run under one lock, so only one download starts per URL.
        synchronized (pendingListeners) {
            Set<DownloadListener> existing = pendingListeners.get(url);
            if (existing != null) {
                existing.add(listener);
                return;
            }
            Set<DownloadListener> listeners = new LinkedHashSet<DownloadListener>();
            listeners.add(listener);
            pendingListeners.put(url, listeners);
        }

        // The temp file sits beside the target zip and is named from the current milliseconds,
        // e.g. "12345.temp".
        File tempFile = new File(file.getParentFile(), System.currentTimeMillis() + ".temp");
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // Here the error reaches the listeners synchronously on the caller's thread.
            notifyError(url);
            return;
        }

        HttpNetwork client = new HttpNetwork(context);
        RequestImpl request = new RequestImpl(url);
        client.asyncSend(request, null, null, new NetworkCallBack.InputStreamListener() {
            @Override
            public void onInputStreamGet(final ParcelableInputStream is, Object context) {
                // The copy and unzip run on a Coordinator worker, so the network callback returns
                // without blocking on disk work.
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        BufferedOutputStream bos = null;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                            byte[] buffer = new byte[2048];
                            int len;
                            long total = 0;
                            // Each progress call gets the running total and the stream's length;
                            // after three full reads the total is 6144 bytes.
                            long contentLen = is.length();
                            while ((len = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);
                                total += len;
                                notifyProgress(url, total, contentLen);
                            }
                            bos.flush();
                            bos.close();

                            // The rename comes before unzip, and unzip then reports success or
                            // error itself.
                            tempFile.renameTo(file);
                            unzip(url, file, unzipDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyError(url);
                            tempFile.delete();
                        } finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The stream is closed on every path; its close can throw
                            // RemoteException.
                            try {
                                is.close();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates the target folder and extracts each entry. Success is reported before the zip is
     * deleted, and any I/O failure deletes the whole folder, so a partial extraction is not later
     * read as a valid set.
     */
    private void unzip(String url, File file, File unzipDir) {
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }
        BufferedInputStream bis = null;

        try {
            byte[] buffer = new byte[2048];
            ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
            // Reading bis yields the current entry's bytes until -1 marks the end of that entry,
            // and then getNextEntry moves on.
            bis = new BufferedInputStream(zis);

            ZipEntry zipEntry;
            String basePath = unzipDir.getAbsolutePath();
            // The trailing separator keeps a sibling folder from passing the prefix check:
            // "/x/abc2/f" does not start with "/x/abc/".
            String canonicalBase = unzipDir.getCanonicalPath() + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                File newFile = new File(basePath, zipEntry.getName());
                // entries that would land outside the target directory are skipped
                if (!newFile.getCanonicalPath().startsWith(canonicalBase)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    new File(newFile.getParent()).mkdirs();
                } else {
                    // Parent folders are created first, because a file entry can arrive without
                    // separate entries for its folders.
                    new File(newFile.getParent()).mkdirs();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(newFile));
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.flush();
                    bos.close();
                }
            }
            bis.close();
            notifySuccess(url, unzipDir.getAbsolutePath());
            FileUtils2.delete(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyError(url);
            FileUtils2.delete(unzipDir);
        } catch (IOException e) {
            e.printStackTrace();
            notifyError(url);
            FileUtils2.delete(unzipDir);
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Listeners are called outside the lock, on the thread that hit the error.
     */
    private void notifyError(String url) {
        Set<DownloadListener> listeners;
        // Removing the entry before notifying lets the next download call for this URL start a
        // fresh fetch.
        synchronized (pendingListeners) {
            listeners = pendingListeners.remove(url);
        }
        if (!DataUtils.isBlank(listeners)) {
            for (DownloadListener listener : listeners) {
                listener.onError(url);
            }
        }
    }

    private void notifyProgress(String url, long loaded, long total) {
        synchronized (pendingListeners) {
            Set<DownloadListener> listeners = pendingListeners.get(url);
            if (!DataUtils.isBlank(listeners)) {
                for (DownloadListener listener : listeners) {
                }
            }
        }
    }

    /**
     * Removes the URL's entry so that a later download call starts a fresh fetch, then passes the
     * unpacked folder's absolute path to each listener on the current thread.
     */
    private void notifySuccess(String url, String localPath) {
        Set<DownloadListener> listeners;
        synchronized (pendingListeners) {
            listeners = pendingListeners.remove(url);
        }
        if (!DataUtils.isBlank(listeners)) {
            for (DownloadListener listener : listeners) {
                listener.onSuccess(url, localPath);
            }
        }
    }

    /**
     * Both callbacks run on the thread that finishes or fails the download, so callers must switch
     * threads themselves if they need to.
     */
    public interface DownloadListener {

        void onSuccess(String url, String path);

        void onError(String url);
    }
}
