/*
 * Queues gift video downloads so that one runs at a time and reports each result against its gift
 * entity. addDownloadTask wraps the entity's video URL in a DownloadTask and starts it only if the
 * list was empty. When a download finishes or fails, the listener removes the matching task by
 * URL, starts the last remaining one and then notifies the observer. destroy cancels the queued
 * tasks and empties the list.
 */
package com.taobao.android.tblive.gift.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.downloader.request.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoDownloaderManager {
    /**
     * Copy-on-write iteration works on a snapshot, so removing from the list inside the for-each
     * loops does not throw ConcurrentModificationException.
     */
    private List<DownloadTask> mTaskList = new CopyOnWriteArrayList<>();
    private Context mContext;
    private VideoDownloadObserver mObserver;
    private long mTimeout;


    public VideoDownloaderManager(Context context, final VideoDownloadObserver observer, long timeout) {
        mContext = context;
        mObserver = observer;
        mTimeout = timeout;
    }


    public void addDownloadTask(final TBLiveGiftEntity giftEntity) {
        // A null entity or empty video URL is dropped without any observer callback.
        if (null == giftEntity || TextUtils.isEmpty(giftEntity.mAnimationMp4)) {
            return;
        }

        DownloadTask task = new DownloadTask(mContext, giftEntity.mAnimationMp4, new DownloadListener() {
            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                GiftLogUtils.i("VideoDownloaderManager", "onDownloadError: url=" + url + "| code=" + errorCode + "| msg=" + errorMsg + "| giftId:" + giftEntity.mGiftId);

                // The task is removed before downloadNext runs, so the task that just ended is not
                // started again.
                removeTaskById(url);
                downloadNext();

                if (null != mObserver) {
                    mObserver.onDownloadError(giftEntity, Integer.toString(errorCode), errorMsg);
                }
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish(String url, String path) {
                GiftLogUtils.i("VideoDownloaderManager", "onDownloadFinish: url=" + url + "| filePath=" + path + "| giftId:" + giftEntity.mGiftId);

                removeTaskById(url);
                downloadNext();

                if (null != mObserver) {
                    mObserver.onDownloadCompletion(giftEntity, path);
                }
            }

            @Override
            public void onFinish(boolean isSuccess) {
                GiftLogUtils.i("VideoDownloaderManager", "onFinish: allSuccess=" + isSuccess);
            }
        });

        mTaskList.add(task);

        // A size of 1 means nothing else was queued. If A, B and C are added in a row, only A
        // starts here.
        if (mTaskList.size() == 1) {
            task.start(mTimeout);
        }
    }


    /**
     * Starts the last entry, which is the newest task still listed. With A running and B and C
     * waiting, A's end starts C.
     */
    private void downloadNext() {
        int size = mTaskList.size();
        if (size > 0) {
            mTaskList.get(size - 1).start(mTimeout);
        }
    }

    /**
     * Matching is by URL with equals and removes only the first match, so two tasks for one URL
     * need two calls.
     */
    private void removeTaskById(String url) {
        for (DownloadTask task : mTaskList) {
            if (task != null && task.mFileUrl.equals(url)) {
                mTaskList.remove(task);
                break;
            }
        }
    }

    /**
     * Cancelling a started task goes through that task's listener, so the observer receives
     * onDownloadError with code "-9633".
     */
    public void destroy() {
        for (DownloadTask task : mTaskList) {
            if (task == null) {
                return;
            }
            task.cancel();
        }
        mTaskList.clear();
    }
}
