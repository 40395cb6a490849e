/*
 * Cuts and joins the clips of an edit on a background thread, then reports the resulting video
 * path to a listener on the UI thread. Each clipped video is trimmed to its start/end range into a
 * temporary file, and unclipped videos keep their local path. If anything was cut or deleted and
 * every cut succeeded, several parts are merged into one preview file, or a single part is used as
 * is. The listener must be set before start(), and the flags written by the worker thread are read
 * by the posted finish callback.
 */
package com.taobao.taopai.business.edit.cut;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.taopai.TPEditVideoInfo;
import com.taobao.taopai.TPVideo;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPSystemUtil;

import java.io.File;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TPMultiVideoClip implements Runnable {

    private TPEditVideoInfo mEditVideoInfo;
    private IVideoClipListener mIVideoClipListener;
    private boolean mHasCutOrDelete;
    private boolean mClipSuccess;


    TPMultiVideoClip(TPEditVideoInfo editVideoInfo) {
        mEditVideoInfo = editVideoInfo;
    }

    interface IVideoClipListener {
        void onStartCut();

        void onFinishCut(boolean dirty, boolean success, String videoPath);
    }

    void setIVideoClipListener(IVideoClipListener IVideoClipListener) {
        mIVideoClipListener = IVideoClipListener;
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The listener is checked again inside the posted task because it may be cleared between
        // posting and running on the UI thread.
        if (mIVideoClipListener != null) {
            UIPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (mIVideoClipListener != null) {
                        mIVideoClipListener.onStartCut();
                    }
                }
            });
        }
        long startTime = System.currentTimeMillis();

        int fileCount = mEditVideoInfo.videos.size();
        String[] clipPath = new String[fileCount];
        for (int i = 0; i < fileCount; i++) {
            clipPath[i] = TPFileUtils.getDefaultFileDir(TPSystemUtil.sApplication)
                    + File.separator + "temp_clip_" + i + "_" + System.currentTimeMillis() + ".mp4";
        }
        boolean clip = false;
        mClipSuccess = true;
        for (int i = 0; i < fileCount; i++) {
            TPVideo video = mEditVideoInfo.videos.get(i);
            if (video.clipped) {
                mHasCutOrDelete = true;
                clip = true;
                TPVideoClip clipVideo = new TPVideoClip();
                // The third argument is a length, not an end: start 1000 and end 4000 give 3000 in
                // the same units.
                boolean success = clipVideo.clipVideo(video.localPath, video.startTime, video.endTime - video.startTime, clipPath[i]);
                if (!success) {
                    mClipSuccess = false;
                    // After the first failed cut the loop stops, mClipSuccess stays false, and the
                    // merge below is skipped.
                    break;
                }

            } else {
                clipPath[i] = video.localPath;
            }

        }
        String videoPath = mEditVideoInfo.videoPath;
        // A delete alone forces the merge step even when no video was clipped, so the remaining
        // files are joined.
        if (mEditVideoInfo.hasDelete){
            mHasCutOrDelete = true;
            clip = true;
        }
        // If nothing was clipped or deleted, or a cut failed, the original videoPath from the edit
        // info is reported.
        if (clip && mClipSuccess) {
            if (fileCount > 1) {
                videoPath = TPFileUtils.getOutputFile(TPFileUtils.getDefaultFileDir(TPSystemUtil.sApplication), "temp_preview_merger");
                MediaEncoderMgr.mergeMp4Files(clipPath, videoPath);
            } else {
                videoPath = clipPath[0];
            }
        }
        final String finalVideoPath = videoPath;
        if (mIVideoClipListener != null) {
            UIPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (mIVideoClipListener != null) {
                        // dirty is true when any video was clipped or the edit info has a delete.
                        mIVideoClipListener.onFinishCut(mHasCutOrDelete, mClipSuccess, finalVideoPath);
                    }
                }
            });
        }
    }
}
