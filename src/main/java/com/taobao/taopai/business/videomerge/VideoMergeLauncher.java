/*
 * Holds two static helpers for the video-merge flow. reportEditingDone collects the project's
 * duration, aspect ratio, speed choice, music and filter track ids and the given extras into a
 * string map, and sends it as an Editing_Done event for Page_VideoPreview. saveVideoToGallery
 * copies a MediaStore video, found by its id, into the project's merge output file on a background
 * thread. It hands the path, or null on failure, to an OnMergeFinishListener from onPostExecute.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.util.FileUtil2;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.log.Logger;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.FilterTrack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoMergeLauncher {
    public static final String TAG = "VideoMergeHelper";

    public static void reportEditingDone(Project project, TaopaiParams taopaiParams, int applyRate, String faceBuff, int merge) {
        Map<String, String> params = new HashMap();
        params.put("biz_type", taopaiParams.bizType);
        params.put("time", String.valueOf(ProjectEditUtils.getDurationSeconds(project)));
        params.put("template_id", taopaiParams.materialId);
        params.put("missionID", taopaiParams.missionId);
        float aspectRatio = ProjectEditUtils.getAspectRatio(project);
        // The ratio is matched by exact float equality: 16:9 gives 0, 9:16 gives 1, 3:4 gives 2
        // and 1:1 gives 3. Any other ratio stays 0, the same code as 16:9.
        int ratio = 0;
        if (aspectRatio == 1.7777778f) {
            ratio = 0;
        } else if (aspectRatio == 0.5625f) {
            ratio = 1;
        } else if (aspectRatio == 0.75f) {
            ratio = 2;
        } else if (aspectRatio == 1.0f) {
            ratio = 3;
        }
        params.put("frame_switch", String.valueOf(ratio));
        // Maps applyRate -2..2 onto 0..4, so -1 gives 1 and 2 gives 4. Any value outside that
        // range falls back to 2, the same as 0.
        int rate = 0;
        switch (applyRate) {
            case -2:
                rate = 0;
                break;
            case -1:
                rate = 1;
                break;
            case 0:
                rate = 2;
                break;
            case 1:
                rate = 3;
                break;
            case 2:
                rate = 4;
                break;
            default:
                rate = 2;
                break;
        }
        params.put("speed_switch", String.valueOf(rate));
        AudioTrack audioTrack = ProjectEditUtils.getMusicTrack(project);
        // music_id and filter_id are only added when the project has such a track, so the event
        // may lack either key.
        if (audioTrack != null) {
            params.put("music_id", ProjectEditUtils.getTrackTid((Track) audioTrack));
        }

        FilterTrack filterTrack = ProjectEditUtils.getRecorderFilterTrack(project);
        if (filterTrack != null) {
            params.put("filter_id", ProjectEditUtils.getTrackTid(filterTrack));
        }

        // magicTool_id is always added, whatever faceBuff holds; segment is only added when merge
        // is non-zero.
        params.put("magicTool_id", faceBuff);

        if (merge != 0) {
            params.put("segment", String.valueOf(merge));
        }

        TPUTUtil.trackButton("Page_VideoPreview", "Editing_Done", params);
    }

    public static void saveVideoToGallery(Context context, Project project, long videoId, OnMergeFinishListener listener) {
        // The output file is resolved on the calling thread before the task starts, and the
        // background copy writes into it.
        File outputFile = ProjectEditUtils.getMergeOutputFile(context, project);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Builds the content URI of the video row by appending its id to the external
                    // video collection URI.
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
                    ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                    FileUtil2.copyFileDescriptor(outputFile, fd);
                    return outputFile.getAbsolutePath();
                } catch (Exception e) {
                    Logger.warnWithCause(TAG, "", e);
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                // A null listener drops the result; the copied file stays on disk either way.
                if (listener != null) {
                    listener.onMergeFinished(path);
                }
            }
        }.execute();
    }

    /**
     * Receives the copied file's absolute path, or null when the copy failed.
     */
    public interface OnMergeFinishListener {
        void onMergeFinished(String path);
    }
}
