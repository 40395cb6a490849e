/*
 * Cuts a time range out of a local video on a background thread into a new temporary MP4, then
 * reports the outcome on the main thread. doInBackground reads the rotation metadata and picks a
 * path. Unrotated videos go through TPVideoClip, while rotated videos or those with no rotation
 * tag go through the native MediaEncoderMgr filter. Both paths set isClipSuccess, which
 * onPostExecute turns into onClipSuccess or onClipFailed. The listener must be set before the task
 * finishes for the result to be delivered.
 */
package com.taobao.taopai.business.record.videopicker;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.taobao.media.MediaEncoderMgr;
import com.taobao.taopai.business.edit.cut.TPVideoClip;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPSystemUtil;

import java.io.File;

/**
 * Description  视频剪切任务
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoClipTask extends AsyncTask<Void, Void, Void> {
    private boolean isClipSuccess = false;
    /**
     * Package-visible flag; when it is set before execution, the task skips clipping and reports
     * failure.
     */
    boolean isError;

    private VideoClipListener mClipListener;
    private String resultPath;
    private ClipDto mClipDto;

    public VideoClipTask(ClipDto dto) {
        this.mClipDto = dto;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (isError) {
                isClipSuccess = false;
            }else {
                File resultDir = new File(TPFileUtils.getDefaultFileDir(TPSystemUtil.sApplication));
                try {
                    // The output file is created in the app's default file directory before
                    // clipping starts, named with the current time. Its path is what a success
                    // result carries.
                    File resultFile = File.createTempFile("temp_clip_" + System.currentTimeMillis(), ".mp4", resultDir);
                    resultPath = resultFile.getPath();
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();//需要特殊处理下含有旋转角度的视频
                    mediaMetadataRetriever.setDataSource(mClipDto.localPath);
                    String stringRotate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if(stringRotate != null){
                        int rotation = Integer.parseInt(stringRotate);
                        if (rotation == 0) {
                            TPVideoClip videoClip = new TPVideoClip();
                            // TPVideoClip takes a start and a duration in microseconds: for
                            // 2000–7000 ms it gets start 2,000,000 and length 5,000,000. A false
                            // return leaves isClipSuccess at false.
                            boolean ok = videoClip.clipVideo(mClipDto.localPath, mClipDto.startTimeMs * 1000, (mClipDto.endTimeMs - mClipDto.startTimeMs) * 1000, resultFile.getPath(), false);
                            if (ok) {
                                isClipSuccess = true;
                            }
                        } else {
                            doVideoSeekerAndRotationFilter(resultFile.getPath());
                        }
                    }else {
                        doVideoSeekerAndRotationFilter(resultFile.getPath());
                    }
                } catch (Exception e) {
                    TPLogUtils.e(e.toString());
                    TPAppMonitorUtil.commitVideoImprotFail("", "0", "VideoClipTask onClipFailed : " + e.getMessage());
                    isClipSuccess = false;
                }
            }
        }catch (Exception e){
            Log.e("taopai_share",e.toString());
        }

        return null;

    }

    private void doVideoSeekerAndRotationFilter(String resultPath) {
        TPLogUtils.e("start VideoSeekerAndRotationFilter : " + mClipDto.localPath);
        // Unlike clipVideo, this call takes a start and an end in microseconds, so 2000–7000 ms
        // becomes 2,000,000 and 7,000,000. A negative return code means failure and is included in
        // the monitoring message.
        int ok = MediaEncoderMgr.VideoSeekerAndRotationFilter(mClipDto.localPath, resultPath, mClipDto.startTimeMs * 1000, mClipDto.endTimeMs * 1000);
        if (ok < 0) {
            isClipSuccess = false;
            TPAppMonitorUtil.commitVideoImprotFail("", "0", "VideoSeekerAndRotationFilter onClipFailed : " + ok);
        } else {
            isClipSuccess = true;
        }
        TPLogUtils.e("end VideoSeekerAndRotationFilter" + ok);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mClipListener != null) {
            if (isClipSuccess) {
                // Width and height are copied from the dto's videoWidth and videoHeight, which the
                // constructor does not set.
                mClipListener.onClipSuccess(new ClipResultDto(resultPath,mClipDto.videoWidth,mClipDto.videoHeight));
            } else {
                mClipListener.onClipFailed();
            }

        }
    }

    public void setClipListener(VideoClipListener clipListener) {
        this.mClipListener = clipListener;
    }

    public static class ClipDto {
        public ClipDto(String localPath, long startTimeMs, long endTimeMs) {
            this.localPath = localPath;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }

        String localPath;
        long startTimeMs;
        long endTimeMs;
        int videoWidth;
        int videoHeight;
        int rotation;
    }

    public static class ClipResultDto{
        String path;
        int width;
        int height;

        public ClipResultDto(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }

    public interface VideoClipListener {
        void onClipSuccess(ClipResultDto clipResultDto);

        void onClipFailed();
    }
}
