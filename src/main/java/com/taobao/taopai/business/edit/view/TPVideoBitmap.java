/*
 * Pulls evenly spaced frames from a video file between a start and an end time on a background
 * AsyncTask, then hands each one to the listener in order, cropped to a square and scaled to a 50
 * dp side. The task is only created when a listener is given; with a null listener, start and
 * cancel do nothing. Frames reach the listener on the UI thread through onProgressUpdate, where a
 * counter supplies the index. A frame that cannot be read comes through as a null bitmap at its
 * index.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.taobao.taopai.utils.TPViewUtil;

/**
 * 视频缩略图获取
 */
public class TPVideoBitmap {

    private String mVideoPath;

    private long mStartTime;

    private long mEndTime;

    private CBitmap mCBitmap;

    private int mBitmapNum;
    
    /**
     * Index of the next frame delivered to the listener; it starts at 0 and only increases.
     */
    private int mIndex;

    private IListener mListener;

    private Context mContext;

    public interface IListener {

        void onSuccess(int index, Bitmap bitmap);

    }

    public TPVideoBitmap(Context context, String path, long startTime, long endTime, int bitmapNum, IListener
            listener) {
        mContext = context;
        mVideoPath = path;
        mStartTime = startTime;
        mEndTime = endTime;
        mBitmapNum = bitmapNum;
        mListener = listener;
        mIndex = 0;
        if (mListener != null) {
            // Created once, and an AsyncTask can run only once, so a second start on the same
            // instance throws IllegalStateException.
            mCBitmap = new CBitmap();
        }
    }

    public void start() {
        if (mCBitmap != null) {
            mCBitmap.execute();
        }
    }

    public void cancel() {
        if (mCBitmap != null) {
            mCBitmap.cancel(true);
        }
    }

    private class CBitmap extends AsyncTask<String, Bitmap, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mVideoPath);
                long duration = mEndTime - mStartTime;
                // For example, 0 to 10,000,000 µs with 5 frames gives a step of 2,000,000, so
                // frames are taken at 0, 2e6, 4e6, 6e6 and 8e6 and the end time itself is not
                // sampled. A count of zero throws ArithmeticException, which is caught below, and
                // nothing is published.
                long stepTime = duration / mBitmapNum;
                long initTime = mStartTime;
                for (int i = 0; i < mBitmapNum && !isCancelled(); i++) {
                    // OPTION_CLOSEST returns the frame nearest the time, not only a sync frame.
                    Bitmap bitmap = mmr.getFrameAtTime(initTime, MediaMetadataRetriever.OPTION_CLOSEST);
                    bitmap = scaleAndCutBitmap(bitmap, TPViewUtil.dip2px(mContext, 50));
                    // Time moves on only after a usable frame, so after a failure the next slot
                    // retries the same time.
                    if (bitmap != null) {
                        initTime += stepTime;
                    }
                    publishProgress(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
            if (mListener != null) {
                mListener.onSuccess(mIndex, values[0]);
            }
            // Counts every published item, nulls included, so indexes keep matching the slots.
            mIndex ++;
        }

        private Bitmap scaleAndCutBitmap(Bitmap bitmap, int viewWidth) {
            if (null == bitmap || viewWidth <= 0) {
                return null;
            }
            Bitmap destBitmap = null;
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();
            float ratio = 0f;
            int newWidth = 0;
            int newHeight = 0;
            // Crops the top-left square whose side is the shorter edge, then scales that side to
            // viewWidth. For example, 1280×720 with viewWidth 100 gives a 720×720 crop, a ratio of
            // about 0.139 and a 100×100 result.
            if (srcWidth > srcHeight) {
                ratio = viewWidth / (float) srcHeight;
                newWidth = srcHeight;
                newHeight = srcHeight;
            } else {
                ratio = viewWidth / (float) srcWidth;
                newWidth = srcWidth;
                newHeight = srcWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            destBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight, matrix, true);
            return destBitmap;
        }
    }
}
