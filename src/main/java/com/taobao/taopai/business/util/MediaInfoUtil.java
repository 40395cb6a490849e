package com.taobao.taopai.business.util;

import android.media.MediaMetadataRetriever;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.record.videopicker.VideoImportTask;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.log.Logger;

/**
 * Reads a local video's size and duration; rotation and ratio type are classified as the
 * importer does.
 */
public class MediaInfoUtil {

    /**
     * Returns null when the file is unreadable, its metadata can't be read, or its size is not
     * positive.
     */
    public static VideoInfo getVideoInfo(String path) {
        if (!MediaFiles.isReadableFile(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (width <= 0 || height <= 0) {
                return null;
            }
            VideoInfo info = new VideoInfo(path);
            info.setWidth(width);
            info.setHeight(height);
            info.setDuration(duration);
            VideoImportTask.fillRotationAndRatio(info);
            return info;
        } catch (Exception e) {
            Logger.warnWithCause("MediaInfoUtil", path, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
