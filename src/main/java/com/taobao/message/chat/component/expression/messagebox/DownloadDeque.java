/*
 * Downloads URLs one at a time. add starts a download at once when none is running, and otherwise
 * appends the URL to a wait queue. A URL-to-file-name map stores the save names and also rejects
 * URLs that are already pending or active. Download manager callbacks are re-posted to the UI
 * handler and checked against the current download id. They are then forwarded to the listener
 * with the current URL, and on success or failure the current task is cleared before the next
 * queued URL starts.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.support.annotation.NonNull;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * description：下载队列，下载的url放到双端队列，依次下载
 */
public class DownloadDeque implements DownloadManager.DownloadListener {

    private static final String TAG = "DownloadDeque";

    /**
     * Holds only URLs waiting behind the active download, in FIFO order; their save names stay in
     * mNameMap.
     */
    private Deque<String> mWaitUrlDeque;// 等待下载的url队列
    /**
     * Holds every URL that is waiting or downloading, so it doubles as the duplicate filter in
     * add.
     */
    private Map<String, String> mNameMap;// 文件下载保存的名字，url对应
    private DownloadManager mDownloadManager;
    /**
     * Null means idle: the next add downloads directly instead of queueing.
     */
    private String mDownloadingUrl; // 正在下载的url
    /**
     * Compared with callback ids so events from other downloads are dropped; reset to -1 between
     * tasks.
     */
    private int mDownloadingId; // 正在下载的id
    private DownloadListener mDownloadListener;

    public DownloadDeque() {
        mDownloadManager = DownloadManager.getInstance();
        mNameMap = new HashMap<>();
        mWaitUrlDeque = new ArrayDeque<>();
    }

    public void setmDownloadListener(DownloadListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    /**
     * url加到下载队列
     * @param url 下载的url路径
     * @param name 保存的文件名
     */
    public void add(@NonNull String url, String name) {
        // A second add of a URL already waiting or downloading is dropped, even with another name,
        // and the first name is kept.
        if (mNameMap.containsKey(url)) {
            if (Env.isDebug()) {
                LocalLog.d(TAG, "ignore url: " + url + " name: " + name);
            } else {
                LocalLog.i(TAG, "ignore url: " + url + " name: " + name);
            }
            return;
        }
        // The name is stored before branching because nextTask later reads it back from this map
        // for queued URLs.
        mNameMap.put(url, name);
        if (mDownloadingUrl == null) {
            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(url);
            }
            mDownloadingUrl = url;
            if (Env.isDebug()) {
                LocalLog.d(TAG, "direct download url: " + mDownloadingUrl);
            } else {
                MessageLog.i(TAG, "direct download url: " + mDownloadingUrl);
            }

            // The returned id is kept so onSuccess, onFail and onProgress can match their events
            // to this task.
            mDownloadingId = mDownloadManager.enqueue(url, name, this);
        } else {
            if (Env.isDebug()) {
                MessageLog.d(TAG, "wait deque add url: " + url);
            } else {
                MessageLog.i(TAG, "wait deque add url: " + url);
            }

            // Only the URL is queued; nextTask starts it after the active download ends.
            mWaitUrlDeque.addLast(url);
        }
    }

    @Override
    public void onSuccess(final int id, final String filePath) {
        // The work runs in a runnable posted to the UI handler, so the id check and task switch
        // run there rather than on the calling thread.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Events for an id that is no longer current, such as one reported after the task
                // was cleared, are ignored.
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onSuccess(mDownloadingUrl, filePath);
                }
                // Clearing must come before nextTask, which overwrites the current URL and id;
                // clearing also removes the map entry, so the same URL can be added again later.
                clearCurrentTask();
                nextTask();
            }
        });

    }

    @Override
    public void onFail(final int id, final int errorCode, final String errorMsg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onFail(mDownloadingUrl, errorCode, errorMsg);
                }
                clearCurrentTask();
                nextTask();
            }
        });

    }

    @Override
    public void onProgress(final int id, final long pos, final long total) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onProgress(mDownloadingUrl, pos, total);
                }
            }
        });
    }

    /**
     * 清除队列中当前的正在下载的task
     */
    private void clearCurrentTask() {
        // Removing the URL here is what lets add accept it again once this download has finished.
        mNameMap.remove(mDownloadingUrl);
        mDownloadingUrl = null;
        mDownloadingId = -1;
    }

    /**
     * 下载下一个task
     * 没有下一个时，就不处理
     */
    private void nextTask() {
        // With an empty queue nothing starts and the object stays idle until the next add.
        if (mWaitUrlDeque.size() > 0) {
            mDownloadingUrl = mWaitUrlDeque.poll();
            if (Env.isDebug()) {
                MessageLog.d(TAG, "next download url: " + mDownloadingUrl);
            } else {
                MessageLog.i(TAG, "next download url: " + mDownloadingUrl);
            }

            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(mDownloadingUrl);
            }
            // The save name comes from mNameMap, where add recorded it when the URL was queued.
            mDownloadingId = mDownloadManager.enqueue(mDownloadingUrl, mNameMap.get(mDownloadingUrl), this);
        }
    }

    /**
     * The first argument of every callback is the URL the event belongs to.
     */
    public interface DownloadListener {
        /**
         * 开始下载
         * @param url
         */
        void onStartDownload(String url);

        /**
         * 下载成功回调
         * @param url
         * @param file 文件
         */
        void onSuccess(String url, String file);

        /**
         * 下载失败回调，失败原因
         * @param url
         * @param errorCode
         * @param errorMsg
         */
        void onFail(String url, int errorCode, String errorMsg);

        /**
         * 下载中，进度回调
         */
        void onProgress(String url, long pos, long total);
    }
}
