/*
 * Wraps a FetchListener so each download also reports to a DownloadTracker. Start, success and
 * failure (with the event's code) go to the tracker first and then to the wrapped listener.
 * Progress only passes through.
 */
package com.taobao.taopai.business.music.helper;

import com.taobao.taopai.tracking.DownloadTracker;

/**
 * Hands a download's events on to the fetch listener and reports its start, success and failure
 * to the tracker.
 */
public class WrapperTrackerFetchListener implements FileFetcher.FetchListener {
    private final DownloadTracker tracker;
    /**
     * May be null, and every callback checks it, whereas tracker is called without a check.
     */
    private final FileFetcher.FetchListener listener;

    public WrapperTrackerFetchListener(DownloadTracker tracker, FileFetcher.FetchListener listener) {
        this.tracker = tracker;
        this.listener = listener;
    }

    @Override
    public void onFetchSuccess(FileFetcher.FetchEvent event) {
        tracker.onSuccess();
        if (listener != null) {
            listener.onFetchSuccess(event);
        }
    }

    @Override
    public void onFetchFailure(FileFetcher.FetchEvent event) {
        tracker.onFailure(event.code);
        if (listener != null) {
            listener.onFetchFailure(event);
        }
    }

    @Override
    public void onFetchProgress(int progressInPercent) {
        if (listener != null) {
            listener.onFetchProgress(progressInPercent);
        }
    }

    @Override
    public void onDownloadStart() {
        tracker.onStart();
        if (listener != null) {
            listener.onDownloadStart();
        }
    }
}
