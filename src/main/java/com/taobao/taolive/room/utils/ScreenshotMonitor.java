/*
 * Watches the MediaStore image tables for new screenshots and reports them to a listener. start
 * creates a background HandlerThread and registers one observer on the internal image URI and one
 * on the external image URI. Each change notification queries the newest row of that table on the
 * handler's thread. A row whose lowercased file path contains a screenshot keyword is passed, with
 * its date taken, to the OnScreenshotListener. stop unregisters the observers that start created
 * and quits the thread, so it belongs after start.
 */
package com.taobao.taolive.room.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

public class ScreenshotMonitor {
    private static final String TAG = "ScreenshotMonitor";
    /**
     * Keywords are matched as substrings of the lowercased path, which is why joined, underscored,
     * hyphenated and spaced forms are all listed.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * Only the file path and date-taken columns are requested; they are later read back by column
     * index.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    private Context mContext;
    private OnScreenshotListener mOnScreenshotListener;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;

    /**
     * A null context makes start do nothing.
     */
    public ScreenshotMonitor(Context context) {
        mContext = context;
    }

    public void start(OnScreenshotListener onScreenshotListener) {
        if(mContext == null) {
            return;
        }

        mOnScreenshotListener = onScreenshotListener;

        // Each start call creates a fresh thread and fresh observers, replacing the references
        // kept from any earlier call.
        mHandlerThread = new HandlerThread("Screenshot_Observer");
        mHandlerThread.start();
        // Observers bound to this handler get onChange on the background thread, so the MediaStore
        // query and the listener callback run off the caller's thread.
        mHandler = new Handler(mHandlerThread.getLooper());
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler);

        // Register observer
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, mInternalObserver);
        // With notifyForDescendants false, a change reported only on a descendant item URI does
        // not reach these observers.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mExternalObserver);
    }

    public void stop() {
        if(mContext != null) {
            // Unregister observers
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            if(mHandlerThread != null) {
                // quit discards any change notifications still queued on the thread.
                mHandlerThread.quit();
            }
        }
    }

    /**
     * 内部存储或外部存储变化通知
     */
    private class MediaContentObserver extends ContentObserver {

        /**
         * The table this observer re-queries, since onChange(boolean) carries no URI.
         */
        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Uri uri = mContentUri;
            if(true) {
                uri.toString();
            }
            handleMediaContentChange(uri);
        }
    }

    // 处理MediaStore变化通知，判断截屏事件
    private void handleMediaContentChange(Uri mediaContentUri) {
        Cursor cursor = null;
        try {
            /**
             * select _data, datetaken order by date_added desc limit 1
             */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                        ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = mContext.getContentResolver().query(mediaContentUri,
                        MEDIA_PROJECTIONS, queryArgs, null);
            } else {
                cursor = mContext.getContentResolver().query(mediaContentUri,
                        MEDIA_PROJECTIONS, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }

            // A null cursor or an empty table means there is nothing to check.
            if(cursor == null) {
                return;
            }

            if(!cursor.moveToFirst()) {
                return;
            }

            // getColumnIndex returns -1 for a missing column, which makes the reads below throw;
            // the catch block logs that.
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            handleMediaRowData(data, dateTaken);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early returns above.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // 判断截屏，回调
    private void handleMediaRowData(String data, long dateTaken) {
        // The listener is only called for rows that pass the path check, and a null listener is
        // skipped.
        if(checkScreenShot(data, dateTaken)) {
            if(mOnScreenshotListener != null) {
                mOnScreenshotListener.onScreenshot(data, dateTaken);
            }

            if(true) {
                String mediaInfo = data + " " + dateTaken;
            }
        }
    }

    // 判断截屏依据
    private boolean checkScreenShot(String data, long dateTaken) {
        /*
         * 路径判断
         */

        String path = data.toLowerCase();
        // The first matching keyword decides. For example,
        // "/sdcard/Pictures/Screenshots/Screenshot_1.png" lowercases to a path containing
        // "screenshot".
        for (String keyWord : KEYWORDS) {
            if (path.contains(keyWord)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called on the monitor's HandlerThread, not on the thread that called start.
     */
    public interface OnScreenshotListener {

        public void onScreenshot(String imgPath, long dateTaken);
    }
}
