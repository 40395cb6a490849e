/*
 * Set every filter before execute, because accept reads the fields on the worker thread.
 * doInBackground walks the external video table newest first and passes each row's duration, size,
 * dimensions and mime type to accept. A VideoInfo is built only for accepted rows. In local-render
 * mode accept ignores every other setter and applies fixed limits; otherwise each enabled check in
 * turn may reject the row.
 */
package com.taobao.pelrerix_opensdk.videopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the videos of the media store off the main thread and keeps those that pass the picker's
 * limits (duration and size, resolution, 16:9 shape or a width/height ratio range, mime types).
 * The result, a List of VideoInfo, arrives in onPostExecute; getTotalCount is the number of videos
 * before filtering.
 */
public class VideoQueryTask extends AsyncTask<Void, Void, Object> {
    /**
     * A decimal gigabyte, 10^9 bytes, compared with the SIZE column.
     */
    private static final long LOCAL_RENDER_MAX_SIZE = 1000L * 1000 * 1000;
    /**
     * Two hours in milliseconds (7,200,000), the unit of the DURATION column.
     */
    private static final long LOCAL_RENDER_MAX_DURATION = 2 * 60 * 60 * 1000L;

    private final Context mContext;
    private boolean mNeedFilterResolution;
    private boolean mNeedFilterRatio;
    private long mMinDuration;
    /**
     * With the defaults of zero and MAX_VALUE, the duration and size checks pass every video until
     * a setter narrows them.
     */
    private long mMaxDuration = Long.MAX_VALUE;
    private long mMaxVideoSize = Long.MAX_VALUE;
    private int mMinResolution;
    private boolean mNeedFilterRatioRange;
    private float mMinRatioRange;
    private float mMaxRatioRange = Float.MAX_VALUE;
    private boolean mNeedFilterVideoType;
    private List<String> mFilterVideoTypes;
    /**
     * This field is read by accept on the worker thread; volatile makes a write from another
     * thread visible there.
     */
    private volatile boolean mLocalRender;
    private int mTotalCount;

    public VideoQueryTask(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setNeedFilterResolution(boolean need) {
        mNeedFilterResolution = need;
    }

    public void setNeedFilterRatio(boolean need) {
        mNeedFilterRatio = need;
    }

    /** Milliseconds. */
    public void setMinDuration(long minDuration) {
        mMinDuration = minDuration;
    }

    /** Milliseconds. */
    public void setMaxDuration(long maxDuration) {
        mMaxDuration = maxDuration;
    }

    /** Bytes. */
    public void setMaxVideoSize(long maxVideoSize) {
        mMaxVideoSize = maxVideoSize;
    }

    /** Shortest side in pixels. */
    public void setMinResolution(int minResolution) {
        mMinResolution = minResolution;
    }

    public void setNeedFilterRatioRange(boolean need) {
        mNeedFilterRatioRange = need;
    }

    public void setMinRatioRange(float minRatio) {
        mMinRatioRange = minRatio;
    }

    public void setMaxRatioRange(float maxRatio) {
        mMaxRatioRange = maxRatio;
    }

    public void setNeedFilterVideoType(boolean need) {
        mNeedFilterVideoType = need;
    }

    public void setFilterVideoTypes(List<String> types) {
        mFilterVideoTypes = types;
    }

    /** Limits of local rendering: up to 1 GB and 2 hours, 720p or 1080p, 16:9 or 9:16. */
    public void setLocalRender() {
        mLocalRender = true;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        List<VideoInfo> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.MIME_TYPE};
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return videos;
            }
            // The count is taken before filtering and is set on the worker thread, so it is
            // meaningful only after the result arrives. A null cursor leaves it at 0.
            mTotalCount = cursor.getCount();
            while (cursor.moveToNext()) {
                // These indices follow the order of the columns array; if that array is reordered,
                // these reads must change with it.
                long duration = cursor.getLong(2);
                long size = cursor.getLong(3);
                int width = cursor.getInt(4);
                int height = cursor.getInt(5);
                String mime = cursor.getString(6);
                if (accept(duration, size, width, height, mime)) {
                    VideoInfo info = new VideoInfo();
                    info.setImageId(cursor.getLong(0));
                    info.setPath(cursor.getString(1));
                    info.setDuration(duration);
                    info.setMediaType(mime);
                    videos.add(info);
                }
            }
        } catch (RuntimeException e) {
            // no storage access: an empty list
        }
        return videos;
    }

    private boolean accept(long duration, long size, int width, int height, String mime) {
        // Comparing the short and long sides makes these checks independent of orientation: a
        // 1080x1920 portrait video has short side 1080, and 1920/1080 ≈ 1.778 passes the 16:9
        // test.
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        if (mLocalRender) {
            return size <= LOCAL_RENDER_MAX_SIZE && duration <= LOCAL_RENDER_MAX_DURATION
                    && (shortSide == 720 || shortSide == 1080) && isRatio16to9(longSide, shortSide);
        }
        if (duration < mMinDuration || duration > mMaxDuration || size > mMaxVideoSize) {
            return false;
        }
        if (mNeedFilterResolution && shortSide < mMinResolution) {
            return false;
        }
        // Here width and height are passed as stored, so only landscape 16:9 passes. A 1080x1920
        // portrait gives 0.5625 and is rejected.
        if (mNeedFilterRatio && !isRatio16to9(width, height)) {
            return false;
        }
        if (mNeedFilterRatioRange) {
            // A zero height counts as ratio 0, which passes only when the minimum is 0 or below.
            float ratio = height == 0 ? 0 : (float) width / height;
            if (ratio < mMinRatioRange || ratio > mMaxRatioRange) {
                return false;
            }
        }
        // With the type filter on, a null type list rejects every video. Matching is exact string
        // equality on the mime type.
        return !mNeedFilterVideoType || (mFilterVideoTypes != null && mFilterVideoTypes.contains(mime));
    }

    private static boolean isRatio16to9(int width, int height) {
        // The tolerance is 0.02 around 16/9 ≈ 1.7778. 1280x720 passes; 1920x1088 gives 1.7647
        // (difference 0.013) and passes; 4:3 (1.333) fails. A height of zero or below fails.
        return height > 0 && Math.abs((float) width / height - 16f / 9f) < 0.02f;
    }
}
