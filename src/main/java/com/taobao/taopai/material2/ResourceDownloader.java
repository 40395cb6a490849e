/*
 * Implements the resource cache on top of a file resolver and a file downloader. Each request maps
 * type, id and URL to a destination path, and a file already there is returned at once. Otherwise
 * the content is fetched into a salted temporary name, then renamed, or unzipped and renamed, onto
 * that path. Concurrent requests for the same destination share one cached download, which stays
 * in pendingDownloads until it ends or is disposed. Downloads deliver their results on the main
 * thread.
 */
package com.taobao.taopai.material2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.ut.DlcReporter;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.download.FileDownloadListener2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class ResourceDownloader implements ResourceCache {
    /**
     * Keyed by destination file and guarded by this object's monitor through the two synchronized
     * methods.
     */
    private final HashMap<File, Single<File>> pendingDownloads = new HashMap<>();
    private final FileResolver resolver;

    public ResourceDownloader(FileResolver resolver) {
        this.resolver = resolver;
    }

    @Nullable
    @Override
    public File getCachedFile(int materialType, @NonNull String tid, @NonNull String url) {
        // Returns a file only if something exists at the resolved path. Downloads write to a
        // temporary name first, so the path appears only after the final rename.
        final File file = resolver.resolveFile(materialType + "", tid, url);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public Single<File> download(int materialType, @NonNull String tid, @NonNull String url) {
        if (tid == null || url == null) {
            return createFailure(materialType, tid, url);
        }
        final File destFile = resolver.resolveFile(materialType + "", tid, url);
        final File tempFile = resolver.resolveFile(destFile, "download");
        return getOrStartDownload(destFile, FileDownloadListener2.download(url, tempFile)
                .map(f -> {
                    // Renaming the finished temporary file makes the destination appear in one
                    // step.
                    f.renameTo(destFile);
                    return destFile;
                })
                .doOnDispose(() -> {
                    removePending(destFile);
                    TaopaiFiles.deleteRecursively(tempFile);
                }).doOnEvent((f, e) -> {
                    removePending(destFile);
                    TaopaiFiles.deleteRecursively(tempFile);
                }).observeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    @NonNull
    public Single<File> downloadAndUnpack(int materialType, @NonNull String tid, @NonNull String url) {
        if (tid == null || url == null) {
            return createFailure(materialType, tid, url);
        }
        final File destFile = resolver.resolveFile(materialType + "", tid, url);
        final File tempFile = resolver.resolveFile(destFile, "download");
        final File finalFile = resolver.resolveFile(destFile, "unpack");
        return getOrStartDownload(destFile, FileDownloadListener2.download(url, tempFile)
                .map(f -> {
                    // A leftover unpack directory from an earlier attempt is removed before
                    // unzipping into it.
                    TaopaiFiles.deleteRecursively(finalFile);
                    TaopaiFiles.unzipFile(f.getAbsolutePath(), finalFile.getAbsolutePath(), false);
                    finalFile.renameTo(destFile);
                    return destFile;
                })
                .doOnDispose(() -> {
                    removePending(destFile);
                    TaopaiFiles.deleteRecursively(finalFile);
                    TaopaiFiles.deleteRecursively(tempFile);
                }).doOnEvent((f, e) -> {
                    removePending(destFile);
                    TaopaiFiles.deleteRecursively(finalFile);
                    TaopaiFiles.deleteRecursively(tempFile);
                }).observeOn(AndroidSchedulers.mainThread()));
    }

    private synchronized Single<File> getOrStartDownload(File destFile, Single<File> download) {
        // An existing destination skips the download, so a repeat request for the same material
        // after a success needs no network work.
        if (destFile.exists()) {
            return Single.just(destFile);
        }
        final HashMap<File, Single<File>> pendingDownloads = this.pendingDownloads;
        Single<File> task = pendingDownloads.get(destFile);
        if (task != null) {
            return task;
        }
        // The task is cached, so later subscribers reuse one download instead of starting another.
        task = download.cache();
        pendingDownloads.put(destFile, task);
        return task;
    }

    private synchronized void removePending(File destFile) {
        pendingDownloads.remove(destFile);
    }

    /**
     * Missing inputs are reported through DlcReporter and also returned as a failed Single whose
     * message carries the type, id and URL.
     */
    private Single<File> createFailure(int materialType, String tid, String url) {
        final String message = String.format(Locale.ROOT, "type=%d tid=%s url=%s", materialType, tid, url);
        final NullPointerException error = new NullPointerException(message);
        DlcReporter.reportError(0, error);
        return Single.error(error);
    }
}
