/*
 * Keeps an on-disk cache of downloadable content, with each entry's path resolved by CacheStorage
 * from a type, tid and URL. A plain file is downloaded to a temporary path and renamed onto the
 * target. An archive is downloaded, unzipped into a second temporary directory, and that directory
 * is renamed onto the target. Concurrent requests for one target share a single cached Single kept
 * in the jobs map until the job ends or is disposed. A null tid or url gives an error Single.
 */
package com.taobao.taopai.dlc;

import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.reactive.android.DownloaderJob;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DefaultDownloadableContentCache implements DownloadableContentCache {

    private final CacheStorage storage;
    /**
     * In-flight downloads keyed by final target path; only touched inside the synchronized
     * registerJob and removeJob, since callbacks may run on other threads.
     */
    private final HashMap<File, Single<File>> jobs = new HashMap<>();

    public DefaultDownloadableContentCache(CacheStorage storage) {
        this.storage = storage;
    }

    @Override
    public File getCachedPath(int type, String tid, String url) {
        // The int type becomes the path segment by string concatenation, e.g. 3 gives "3"; a
        // result is returned only if the file or directory already exists.
        final File target = storage.resolveContentPath("" + type, tid, url);
        if (target.exists()) {
            return target;
        } else {
            return null;
        }
    }

    @Override
    public Single<File> addFileToCache(int type, String tid, String url) {
        if (tid != null && url != null) {
            File targetFile = storage.resolveContentPath("" + type, tid, url);
            File unpackTo = storage.getTemporaryContentPath(targetFile, "download");
            Single<File> job = DownloaderJob.create(url, unpackTo)
                    .map(f -> {
                        // The target appears only after the whole download, so getCachedPath and
                        // registerJob see it only once complete.
                        f.renameTo(targetFile);
                        return targetFile;
                    })
                    .doOnDispose(() -> {
                        removeJob(targetFile);
                        TPFileUtils.deleteRecursive(unpackTo);
                    })
                    .doOnEvent((file, throwable) -> {
                        removeJob(targetFile);
                        TPFileUtils.deleteRecursive(unpackTo);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    ;
            return registerJob(targetFile, job);
        } else {
            return sendNPE(type, tid, url);
        }
    }

    @Override
    public Single<File> addArchiveToCache(int type, String tid, String url) {
        if (tid != null && url != null) {
          File targetFile = storage.resolveContentPath("" + type, tid, url);
          File downloadTo = storage.getTemporaryContentPath(targetFile, "download");
          File unpackTo = storage.getTemporaryContentPath(targetFile, "unpack");
          Single<File> job = DownloaderJob.create(url, downloadTo)
              .map(archive -> {
                 // Clears leftovers of an earlier unpack so the unzip starts from an empty
                 // directory.
                 TPFileUtils.deleteRecursive(unpackTo);
                 TPFileUtils.unZipFolder(archive.getAbsolutePath(), unpackTo.getAbsolutePath(), false);
                 unpackTo.renameTo(targetFile);
                 return targetFile;
              })
              .doOnDispose(() -> {
                  removeJob(targetFile);
                  TPFileUtils.deleteRecursive(unpackTo);
                  TPFileUtils.deleteRecursive(downloadTo);
              })
              .doOnEvent((file, throwable) -> {
                  removeJob(targetFile);
                  TPFileUtils.deleteRecursive(unpackTo);
                  TPFileUtils.deleteRecursive(downloadTo);
              })
              .observeOn(AndroidSchedulers.mainThread())
              ;
          return registerJob(targetFile, job);
        } else {
            return sendNPE(type, tid, url);
        }
    }

    private synchronized Single<File> registerJob(File targetFile, Single<File> job) {
        // An existing target returns at once and the given job is never subscribed, so nothing is
        // downloaded.
        if (targetFile.exists()) {
            return Single.just(targetFile);
        }
        Single<File> prev = jobs.get(targetFile);
        if (prev != null) {
            return prev;
        }
        // cache() runs the download once on first subscription and replays its result to every
        // later subscriber sharing this entry.
        Single<File> next = job.cache();
        jobs.put(targetFile, next);
        return next;
    }

    private synchronized void removeJob(File targetFile) {
        jobs.remove(targetFile);
    }

    /**
     * Reports the null argument to Trackers and hands it back as an error Single rather than
     * throwing.
     */
    private Single<File> sendNPE(int type, String tid, String url) {
        NullPointerException exception = new NullPointerException(String.format(
                Locale.ROOT,
                "type=%d tid=%s url=%s",
                type,
                tid,
                url
        ));
        Trackers.sendError(0, exception);
        return Single.error(exception);
    }

}
