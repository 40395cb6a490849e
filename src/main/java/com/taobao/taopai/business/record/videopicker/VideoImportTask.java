/*
 * Queries MediaStore for external videos and walks them from the most recently added. A VideoInfo
 * is built for rows whose size is positive, whose file or content URI opens, and whose duration
 * lies within [minDuration, maxDuration]. Accepted entries are published as progress and collected
 * into the returned list until maxCount is reached, the cursor runs out or the task is cancelled.
 * fillRotationAndRatio is a separate helper that reads rotation from file metadata and classifies
 * the width/height ratio.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.android.content.SafeQuery;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.file.MediaFiles;
import com.taobao.taopai.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoImportTask extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {

    private Context context;
    /**
     * Number of accepted rows; isFull compares it with maxCount.
     */
    private int scannedCount;

    /**
     * The defaults apply no count limit and no upper duration limit; minDuration defaults to 0.
     */
    private int maxCount = Integer.MAX_VALUE;
    private long maxDuration = Long.MAX_VALUE;
    private long minDuration;

    boolean limitedAccess;
    ContentResolver resolver;

    /**
     * Column indices are cached by scanVideos for readRow, so they are valid only after scanVideos
     * has set them.
     */
    int titleColumn;
    int sizeColumn;
    int mimeColumn;
    int idColumn;
    int dataColumn;

    public VideoImportTask(Context context) {
        this.context = context;
    }

    /**
     * Negative values clamp to 0, which makes isFull true from the start, so no row is read.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount < 0 ? 0 : maxCount;
    }

    protected List<VideoInfo> doInBackground(Void... params) {
        return scanVideos(params);
    }

    /**
     * Returns an empty list when the query yields no cursor.
     */
    protected List<VideoInfo> scanVideos(Void... params) {
        List<VideoInfo> videoInfos = new ArrayList<>();
        resolver = context.getContentResolver();
        limitedAccess = BeautyValueConverter.isLimitedAccess();

        String[] iProjection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};

        // Sorting by DATE_ADDED with no direction is ascending, so the newest row is last.
        Cursor cursor = SafeQuery
                .query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, iProjection, null, null,
                        MediaStore.Video.Media.DATE_ADDED);
        if (null == cursor) {
            return videoInfos;
        }
        dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

        // newest entries first: walk the cursor backwards
        scannedCount = 0;
        // Starts on the newest row and reads it before the loop, because moveToPrevious steps away
        // from it first.
        cursor.moveToLast();
        if (!isFull()) {
            readRow(videoInfos, cursor);
        }

        while (cursor.moveToPrevious()) {
            if (isFull()) {
                break;
            }
            if (readRow(videoInfos, cursor) == 0) {
                continue;
            }
            if (readRow(videoInfos, cursor) == 1) {
                break;
            }
        }

        cursor.close();
        return videoInfos;
    }

    /**
     * Reads the current row and, if it passes every check, publishes a VideoInfo, appends it and
     * increments scannedCount. Returns 0 whether the row was accepted or skipped, and 1 when the
     * path can't be read from the cursor or the task is cancelled.
     */
    private int readRow(List<VideoInfo> videoInfos, Cursor cursor) {
        VideoInfo videoInfo;
        String url;
        try {
            url = cursor.getString(dataColumn);
        } catch (CursorIndexOutOfBoundsException e) {
            return 1;
        }

        if (isCancelled()) {
            return 1;
        }

        long id = cursor.getLong(idColumn);
        long fileSize = cursor.getLong(sizeColumn);
        // A non-positive size marks an empty or unknown entry, so the row is skipped.
        if (fileSize <= 0) {
            Logger.info("LocalVideoScanner", "Local video: %s with size=size not support", url,
                    fileSize);
            return 0;
        }

        if (!isAccessible(url, id)) {
            return 0;
        }

        // MediaStore stores duration in milliseconds and both bounds are inclusive; for example,
        // min 3000 and max 60000 keep a 45000 ms clip.
        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        if (duration < minDuration || duration > maxDuration) {
            Logger.info("LocalVideoScanner", "Local video %s with duration=%d not in [%d, %d]", url,
                    duration, minDuration, maxDuration);
            return 0;
        }

        // DATE_ADDED is looked up leniently, so a missing column leaves time at 0.
        int idx = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
        long time = 0;
        if (idx >= 0) {
            time = cursor.getLong(idx);
        }

        videoInfo = new VideoInfo(url);
        videoInfo.videoId = id;
        videoInfo.setTime(time);
        videoInfo.setDuration(duration);
        videoInfo.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
        videoInfo.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
        publishProgress(videoInfo);
        videoInfos.add(videoInfo);
        scannedCount++;

        return 0;
    }

    /**
     * A row is accepted if its path exists as a file. Failing that, it is accepted when a content
     * URI built from a positive id can be opened, which covers paths that are not directly
     * reachable.
     */
    private boolean isAccessible(String url, long id) {
        if (MediaFiles.fileExists(url)) {
            return true;
        }

        if (id > 0) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
            if (MediaFiles.isUriOpenable(context, uri)) {
                return true;
            }
        }

        return false;
    }

    private boolean isFull() {
        return getCount() >= maxCount;
    }

    public int getCount() {
        return scannedCount;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Reads rotation from the file's metadata, falling back to 0 if reading or parsing fails, and
     * classifies the stored width/height. The classes are 2 for square, and 1 or 4 for 9:16 or
     * 16:9, depending on whether a rotation of 90 or 270 swaps the axes; anything else gives -1.
     * Example: 1080x1920 gives 0.5625, which is 4 with rotation 90 and 1 without.
     */
    public static void fillRotationAndRatio(VideoInfo videoInfo) {
        int ratioType;
        int rotation = 0;

        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        try {
            metaRet.setDataSource(videoInfo.getPath());
            rotation = Integer
                    .parseInt(metaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            Logger.warnWithCause("LocalVideoScanner", "", e);
        } finally {
            try {
                metaRet.release();
            } catch (Exception e) { // the platform's release() now also declares IOException
            }
        }

        // A height of 0 gives infinity or NaN, which matches no band and yields -1.
        double ratio = 1.0 * videoInfo.getWidth() / videoInfo.getHeight();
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
        videoInfo.setRotation(rotation);
        videoInfo.setRatioType(ratioType);
    }
}
