/*
 * Reads one video's width, height, duration and rotation on a background thread. It returns a
 * VideoInfo carrying duration, rotation and a ratio class, or null when the file is unreadable,
 * metadata is missing, the size is zero or anything throws. Parameters arrive untyped, in this
 * order: a path String, a Context and a MediaStore id String.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.log.Logger;

import java.io.File;

public class VideoInfoLoadTask extends AsyncTask<Object, Void, VideoInfo> {

    @Override
    protected VideoInfo doInBackground(Object... params) {
        return loadInfo(params);
    }

    /**
     * Any Throwable is logged and turned into null, including a parse failure when a metadata key
     * is absent or an id that is not numeric.
     */
    protected VideoInfo loadInfo(Object... parameter) {
        String url = (String) parameter[0];
        Context mContext = (Context) parameter[1];
        String id = (String) parameter[2];
        try {
            return readVideoInfo(url, mContext, id);

        } catch (Throwable e) {
            Logger.warnWithCause("TrackMetadata1", "", e);
        }

        return null;
    }

    /**
     * Opens the video by path and falls back to the content URI built from the id if that throws.
     * It parses the four metadata values, then classifies the ratio with the same 0.023 tolerance
     * bands as VideoImportTask.fillRotationAndRatio.
     */
    private VideoInfo readVideoInfo(String url, Context mContext, String id) throws Throwable {
        if (!MediaFiles.isReadableFile(url)) {
            return null;
        }

        File file = new File(url);
        long fileSize = file.length();
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();

        int width;
        int height;
        long duration;
        int rotation;
        try {
            if (!TextUtils.isEmpty(url)) {
                try {
                    metaRet.setDataSource(url);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(id)) {
                        metaRet.setDataSource(mContext,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build());
                    }
                }
            } else if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(id)) {
                metaRet.setDataSource(mContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(id).build());
            }

            width = Integer.parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Long.parseLong(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            rotation = Integer
                    .parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

        } finally {
            // The retriever is released even when opening or parsing throws; the exception then
            // continues up to loadInfo.
            metaRet.release();
        }

        int ratioType;
        // Example: 1920x1080 gives 1.778, which is class 1 with rotation 90 and 4 with rotation 0.
        if (width > 0 && height > 0) {
            double ratio = 1.0 * width / height;
            if (Math.abs(ratio - 1.0) < 0.023) {
                ratioType = 2;
            } else if (Math.abs(ratio - 9.0 / 16.0) < 0.023) {
                if (rotation == 90 || rotation == 270) {
                    ratioType = 4;
                } else {
                    ratioType = 1;
                }

            } else if (Math.abs(ratio - 16.0 / 9.0) < 0.023) {
                if (rotation == 90 || rotation == 270) {
                    ratioType = 1;
                } else {
                    ratioType = 4;
                }

            } else {
                ratioType = -1;
            }
        } else {
            Logger.info("TrackMetadata1", "Local video with size=%dx%d not support", width, height);
            return null;
        }

        // File size is checked only after the metadata has been read, so an empty file still goes
        // through the retriever first.
        if (file.length() == 0) {
            return null;
        }

        VideoInfo info = new VideoInfo(url);
        info.setTime(0);
        info.setDuration(duration);
        // Width and height are stored as 0, so callers learn the shape only through ratioType and
        // rotation.
        info.setWidth(0);
        info.setHeight(0);
        info.setRatioType(ratioType);
        info.setRotation(rotation);
        if (!TextUtils.isEmpty(id)) {
            // A non-numeric id throws NumberFormatException here, and loadInfo turns that into
            // null.
            info.videoId = Long.parseLong(id);
        }

        return info;
    }
}
