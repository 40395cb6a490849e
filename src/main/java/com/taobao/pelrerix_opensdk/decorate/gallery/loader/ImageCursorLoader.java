/*
 * A CursorLoader over MediaStore's external files table that returns image rows, newest DATE_TAKEN
 * first, with id, path, name, MIME type, width, height and size columns. newInstance builds the
 * selection and its arguments from a bucket id. The all-images bucket filters on media type alone,
 * while any other id must also match bucket_id.
 */
package com.taobao.pelrerix_opensdk.decorate.gallery.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.taobao.orange.OrangeConfig;

public class ImageCursorLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.SIZE,
    };

    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";

    // same as SELECTION but also skips files whose size is 0
    private static final String SELECTION_NO_SIZE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";

    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
    };

    /**
     * Must stay in step with getSelectionByBucket: one argument for the all-images bucket, and two
     * for any other bucket, the media type and then the bucket id.
     */
    private static String[] getSelectionArgsByBucketId(String bucketId) {
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return SELECTION_ARGS;
        } else {
            return new String[] {
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    bucketId
            };
        }
    }

    public static String getSelectionByBucket(Context context,String bucketId) {
        // When the flag is true, which is also the default, no size filter is used. For bucket
        // "42" that gives "media_type=? AND bucket_id=?", while false appends " AND _size>0".
        boolean noSize = getBooleanConfig("imageQueryNoSize_201907",true);
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return noSize ? SELECTION : SELECTION_NO_SIZE;
        } else {
            return noSize ? SELECTION + " AND " + MediaStore.Images.Media.BUCKET_ID + "=?"
                    : SELECTION + " AND " + MediaStore.Images.Media.BUCKET_ID + "=? AND "
                    + MediaStore.Files.FileColumns.SIZE + ">0";
        }
    }

    public ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        return new ImageCursorLoader(context, getSelectionByBucket(context, bucketId), getSelectionArgsByBucketId(bucketId));
    }

    /**
     * A missing key gives the default; a value present counts as true only when it reads "true",
     * ignoring case.
     */
    private static boolean getBooleanConfig(String key, boolean defaultValue) {
        String ret = getConfig(OrangeConfig.getInstance(), key, null);
        if (ret == null) return defaultValue;
        try {
            return Boolean.parseBoolean(ret);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Reads the key from the "taolive" namespace of OrangeConfig.
     */
    private static String getConfig(OrangeConfig cfg, String key, String defaultValue) {
        return cfg.getConfig("taolive", key, defaultValue);
    }
}
