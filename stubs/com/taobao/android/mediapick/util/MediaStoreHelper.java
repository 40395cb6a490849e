// Stand-in for com.taobao.android.mediapick.util.MediaStoreHelper (the outside media-pick
// library): reads the device's media store. mediaType 0 is images and videos, 1 images, 2 videos;
// newest first. A store that answers nothing gives empty lists.
package com.taobao.android.mediapick.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreHelper {

    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE, "bucket_id", "bucket_display_name", "duration"};

    /** The buckets that hold media of that type, the one with the newest media first. */
    public static List<MediaBucket> queryAllBucketList(Context context, int mediaType) {
        Map<Integer, MediaBucket> buckets = new LinkedHashMap<>();
        try (Cursor cursor = query(context, mediaType, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int bucketId = cursor.getInt(3);
                MediaBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new MediaBucket();
                    bucket.id = bucketId;
                    bucket.displayName = cursor.getString(4);
                    buckets.put(bucketId, bucket);
                }
                bucket.count++;
            }
        }
        return new ArrayList<>(buckets.values());
    }

    /** The media of that type in the bucket, newest first. */
    public static List<Media> queryMediaListByBucket(Context context, MediaBucket bucket, int mediaType) {
        List<Media> result = new ArrayList<>();
        try (Cursor cursor = query(context, mediaType, bucket)) {
            while (cursor != null && cursor.moveToNext()) {
                boolean video = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                LocalMedia media = video ? new VideoMedia() : new ImageMedia();
                media.id = cursor.getInt(0);
                media.path = cursor.getString(1);
                if (video) {
                    ((VideoMedia) media).duration = cursor.getLong(5);
                }
                result.add(media);
            }
        }
        return result;
    }

    private static Cursor query(Context context, int mediaType, MediaBucket bucket) {
        String types = mediaType == 1 ? String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                : mediaType == 2 ? String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + types + ")";
        String[] args = null;
        if (bucket != null) {
            selection += " AND bucket_id = ?";
            args = new String[]{String.valueOf(bucket.id)};
        }
        return context.getContentResolver().query(FILES, PROJECTION, selection, args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
