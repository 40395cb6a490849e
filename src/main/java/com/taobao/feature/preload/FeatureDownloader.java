/*
 * Abstract base for feature downloaders. It fetches a JSON feature list and then downloads each
 * listed feature on one single-threaded scheduled executor. fetchFeatureList queues the list fetch
 * with a near-zero delay, and runDownloads queues the download loop 1 to 60 seconds later. Because
 * both run on one thread in delay order, the list is parsed before the loop reads it. runDownloads
 * then shuts the executor down and blocks the caller until the loop ends or five minutes pass, so
 * each instance serves one run. Subclasses supply paths, per-feature downloads and readiness
 * checks. downloadFile turns the asynchronous Downloader into a blocking call, and nextDownloader
 * lets one downloader hand features to another.
 */
package com.taobao.feature.preload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.tools.bundleInfo.DynamicFeatureInfo;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadItem;
import com.taobao.downloader.request.DownloadParam;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.DownloadTaskListener;
import com.taobao.update.datasource.net.UrlFetcher;
import com.taobao.update.utils.Md5Utils;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class FeatureDownloader<T extends PreloadResult, D extends DynamicFeatureInfo> {
    /**
     * The pool has exactly one thread, so the queued tasks never run in parallel.
     */
    private final ScheduledThreadPoolExecutor executor;
    /**
     * Stays an empty list until fetchFeatureList parses a response, so the download loop then
     * processes nothing.
     */
    protected List<D> features = new ArrayList<D>();
    protected FeatureDownloader nextDownloader = null;
    protected String tag;
    private String sourceUrl;
    private DownloadListener listener;

    public FeatureDownloader(String version) {
        this.tag = version;
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread rt = new Thread(r);
                // Every thread this factory makes gets the same name.
                rt.setName("feature-preload-#1");
                return rt;
            }
        });
    }

    public void setNextDownloader(FeatureDownloader nextDownloader) {
        this.nextDownloader = nextDownloader;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void fetchFeatureList(final String url) {
        sourceUrl = url;
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Only http and https URLs are fetched; any other URL leaves the feature list
                // unchanged.
                if (url.startsWith("https:") || url.startsWith("http:")) {
                    try {
                        UrlFetcher urlFetcher = new UrlFetcher();
                        String bundleList = urlFetcher.getResponse(url);
                        // Reads the second type argument from this class's direct generic
                        // superclass, for example DynamicFeatureDiffInfo for
                        // DiffFeatureDownloader, and parses the JSON array into that type. The
                        // cast works only when the concrete class extends FeatureDownloader
                        // directly with concrete type arguments.
                        final Class<?> actualType = (Class<?>) ((ParameterizedType) FeatureDownloader.this.getClass().getGenericSuperclass()).getActualTypeArguments()[1];
                        features = JSON.parseArray(bundleList, (Class<D>) actualType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 500, TimeUnit.MICROSECONDS);
    }

    protected abstract String getFilePath(String featureName);

    public abstract void downloadFeature(String featureName, DownloadState state, DownloadListener listener);

    public abstract boolean isFeatureReady(String featureName, String md5);


    public String getSourceUrl() {
        return sourceUrl;
    }

    public void runDownloads(final T preloadResult) {

        executor.schedule(new Runnable() {
            @Override
            public void run() {


                for (D feature : features) {
                    try {
                        // A feature is skipped when its priority is outside 0 to 5, for example 6
                        // or -1. It is also skipped when matchedAppVersion is non-empty and equals
                        // the running version name.
                        if (feature.priority > 5 || feature.priority < 0 ||
                                (!TextUtils.isEmpty(feature.matchedAppVersion) && feature.matchedAppVersion.equals(UpdateUtils.getVersionName()))) {
                            continue;
                        }

                        // A feature already on disk counts as a success without downloading. The
                        // listener still gets its local path, so a subclass can finish
                        // post-processing such as renaming.
                        if (isFeatureReady(feature.featureName, feature.md5)) {
                            preloadResult.successUrls.put(feature.featureName, feature.url);
                            if (listener != null) {
                                listener.onFeatureReady(new DownloadState(), feature.featureName, getFilePath(feature.featureName), feature.url);
                            }
                            continue;
                        }

                        DownloadState state = new DownloadState();
                        // Blocks until the feature's download, and any merge or fallback it
                        // triggers, has finished and set state.success.
                        downloadFeature(feature.featureName, state, listener);

                        if (state.success) {
                            preloadResult.successUrls.put(feature.featureName, feature.url);
                        } else {
                            preloadResult.failedUrls.put(feature.featureName, feature.url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception for one feature marks only that feature failed; the loop
                        // continues with the next.
                        preloadResult.failedUrls.put(feature.featureName, feature.url);
                    }
                }

                // The overall success flag is set only when nothing failed, which is also the case
                // for an empty list.
                if (preloadResult.failedUrls.size() == 0) {
                    preloadResult.success = true;
                }
            }
        }, new Random().nextInt(60) + 1, TimeUnit.SECONDS);
        try {
            // After shutdown, already-queued delayed tasks still run under the executor's default
            // policy. awaitTermination then blocks this caller for up to five minutes.
            executor.shutdown();
            executor.awaitTermination(5, TimeUnit.MINUTES);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executor.isTerminated();
            try {
                // If the loop is still running after the wait, this interrupts the worker thread.
                executor.shutdownNow();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends a single-item request for the file into targDir and waits on a latch that
     * DownloadCallback.onFinish releases, with no timeout. Afterwards a reported success still
     * fails on an MD5 mismatch, or when no existing file path was reported.
     */
    protected void downloadFile(final DownloadState state, String bizType, String targDir, String url, String md5, long size) {
        final CountDownLatch latch = new CountDownLatch(1);

        DownloadRequest downloadRequest = new DownloadRequest();

        //下载请求
        DownloadItem request = new DownloadItem(url);
        request.md5 = md5;
        request.size = size;
        DownloadParam downloadConfig = new DownloadParam();

        downloadConfig.fileStorePath = targDir;
        downloadConfig.bizId = bizType;
        downloadConfig.priority = 10;

        downloadRequest.param = downloadConfig;
        downloadRequest.items = new ArrayList<DownloadItem>();
        downloadRequest.items.add(request);

        Downloader.getInstance().download(downloadRequest, new DownloadCallback(latch, state));
        try {
            latch.await();
            // A successful transfer is kept only if the file's MD5 equals the expected md5.
            if (state.success && !Md5Utils.isMd5Same(md5, state.filePath)) {
                state.success = false;
                state.errorMessage = "download fail: md5 mismatch";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            state.success = false;
            state.errorMessage = e.getMessage();
        }
        // This last check fails the download even after success when the callback never supplied a
        // path or the file is gone.
        if (TextUtils.isEmpty(state.filePath) || !new File(state.filePath).exists()) {
            state.success = false;
            state.errorMessage = "download fail";
        }
    }


    /**
     * A mutable result that the downloader, the download callback and the listeners all share for
     * one feature.
     */
    public static class DownloadState {
        public boolean success;
        public boolean downgraded;
        public String url;
        public String filePath;
        public String errorMessage;
    }

    /**
     * onDownloadFinish and onDownloadError record the path and URL. onFinish sets the final
     * success flag and releases the latch; if onFinish never fires, downloadFile stays blocked.
     */
    public static class DownloadCallback implements DownloadTaskListener {

        final CountDownLatch latch;
        final DownloadState state;

        public DownloadCallback(CountDownLatch latch, DownloadState state) {
            this.latch = latch;
            this.state = state;
        }

        @Override
        public void onDownloadError(String url, int errorCode, String errorMsg) {
            state.success = false;
            state.url = url;
        }

        @Override
        public void onDownloadFinish(String url, String filePath) {
            state.filePath = filePath;
            state.url = url;
        }

        @Override
        public void onFinish(boolean isSuccess) {
            if (isSuccess) {
                state.success = true;
            } else {
                state.success = false;
            }
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onDownloadProgress(int progress) {

        }

    }

    /**
     * Notified after each feature attempt, with the shared state and the file path or URL.
     */
    public interface DownloadListener {
        void onFeatureReady(DownloadState state, String featureName, String filePath, String url);

        void onFeatureFailed(DownloadState state, String featureName, String url);
    }

}
