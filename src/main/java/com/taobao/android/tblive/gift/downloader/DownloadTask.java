/*
 * Downloads one gift video into the gift directory through the shared Downloader and relays its
 * callbacks to the caller's listener. If the target file already exists, start reports finish at
 * once and makes no request. Otherwise start stores the request id in mTaskId and arms a
 * main-thread timer that calls cancel. Error or finish from the downloader removes that timer.
 * Before start has issued a request, mTaskId is 0, so cancel does nothing.
 */
package com.taobao.android.tblive.gift.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.utils.GiftPathUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;
import java.util.ArrayList;

public class DownloadTask {
    private final static String TAG = "DownloadTask";
    /**
     * One shared Runnable instance lets removeCallbacks withdraw exactly what postDelayed queued.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            GiftLogUtils.e(TAG, "timeoutTask | timeout.");
            cancel();
        }
    };
    Context mContext;
    String mFileUrl;
    /**
     * Stays 0 until a request is issued; cancel reads 0 as nothing to cancel.
     */
    int mTaskId;
    DownloadListener mListener;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread called
     * start.
     */
    Handler mHandler;

    public DownloadTask(Context context, String fileUrl, DownloadListener listener) {
        mFileUrl = fileUrl;
        mContext = context;
        mListener = listener;

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The timeout is in milliseconds, as postDelayed takes it; zero or negative means no limit.
     */
    public void start(long timeout) {
        GiftLogUtils.i(TAG,"start.");
        // An empty URL or null context is reported synchronously with code -100, and no request or
        // timer follows.
        if (TextUtils.isEmpty(mFileUrl) || mContext == null) {
            GiftLogUtils.e(TAG, "start | param illegal"  + "mFileUrl=" + mFileUrl);
            if (null != mListener) {
                mListener.onDownloadError(mFileUrl, -100, "param illegal.");
            }

            return;
        }


        // The file name comes from the URL, the same way buildDownloadList names the item. A
        // second start for an already downloaded URL therefore hits this branch, without a timer
        // and with mTaskId left unchanged.
        File file = new File(GiftPathUtils.getGiftDir(mContext), GiftPathUtils.getFileName(mFileUrl));
        if (file.exists()) {
            mListener.onDownloadFinish(mFileUrl, file.getAbsolutePath());
            return;
        }

        DownloadRequest request = new DownloadRequest();
        request.downloadParam = buildDownloadParam(mContext);
        request.downloadList = buildDownloadList(mFileUrl, GiftPathUtils.getFileName(mFileUrl));

        // The wrapper removes the timer on error or finish, so a late timeout cannot cancel a
        // download that has already ended.
        mTaskId = Downloader.getInstance().download(request, new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                if (mListener != null) {
                    mListener.onDownloadProgress(progress);
                }
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                if (mListener != null) {
                    mListener.onDownloadError(url, errorCode, errorMsg);
                }

                stopDownloadMaxTimeTask();
            }

            @Override
            public void onDownloadFinish(String url, String path) {

                if (mListener != null) {
                    mListener.onDownloadFinish(url, path);
                }

                stopDownloadMaxTimeTask();
            }

            @Override
            public void onFinish(boolean isSuccess) {
                if (mListener != null) {
                    mListener.onFinish(isSuccess);
                }
            }
        });

        // The timer is armed only after download has returned the id that cancel needs.
        startDownloadMaxTimeTask(timeout);
    }

    /**
     * Cancels by id, removes the timer and then reports code -9633 to the listener, whether it was
     * reached by timeout or called directly.
     */
    public void cancel() {
        if (mTaskId == 0) {
            return;
        }

        Downloader.getInstance().cancel(mTaskId);
        stopDownloadMaxTimeTask();

        if (null != mListener) {
            mListener.onDownloadError(mFileUrl, -9633, "download is time out");
        }
    }

    private void startDownloadMaxTimeTask(long timeout) {
        if (timeout <= 0) {
            return; // no timeout
        }

        mHandler.postDelayed(timeoutTask, timeout);
    }

    private void stopDownloadMaxTimeTask() {
        mHandler.removeCallbacks(timeoutTask);
    }


    private static ArrayList<Item> buildDownloadList(String url, String name) {
        ArrayList<Item> items = new ArrayList<>();
        Item item = new Item();
        item.url = url;
        item.name = name;
        items.add(item);
        return items;
    }

    /**
     * Cache on and zero retries; the store path is the same directory that start checks for an
     * existing file.
     */
    private static Param buildDownloadParam(Context context) {
        Param param = new Param();
        param.bizId = "pelrerix_alpha_video";
        param.useCache = true;
        param.retryTimes = 0;
        param.fileStorePath = GiftPathUtils.getGiftDir(context);
        return param;
    }
}
