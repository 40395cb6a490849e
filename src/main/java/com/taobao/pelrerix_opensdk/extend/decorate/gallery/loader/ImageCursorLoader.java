/*
 * Builds the media-store query that lists image rows from external storage, newest first by date
 * taken. The selection and its arguments both derive from a bucket id, and the all-images id drops
 * the bucket filter. A remote boolean flag, on by default, decides whether rows of zero size are
 * kept. newInstance builds a loader from both parts, and updateLoaderByBucketId rewrites them on
 * an existing loader.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.gallery.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.taobao.orange.OrangeConfig;

public class ImageCursorLoader extends CursorLoader {
    private static final String SELECTION = "media_type=? AND _size>0";
    private static final String SELECTION_BY_BUCKET = "media_type=? AND bucket_id=? AND _size>0";
    private static final String SELECTION_BY_BUCKET_NO_SIZE = "media_type=? AND bucket_id=?";
    private static final String SELECTION_NO_SIZE = "media_type=?";
    private static final String SORT_ORDER_BY = "datetaken DESC";
    /**
     * media_type 1 is the MediaStore.Files image type, so only image rows match.
     */
    private static final String[] SELECTION_ARGS = new String[]{String.valueOf(1)};
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * These are the columns MediaImage.valueOf reads back, so a change here needs that method
     * changed too.
     */
    private static final String[] PROJECTION = new String[]{"_id", "_data", "_display_name", "mime_type", "width", "height", "_size"};

    /**
     * The argument count must match the placeholders from getSelectionByBucket: one for all
     * images, two when a bucket is given.
     */
    private static String[] getSelectionArgsByBucketId(String bucketId) {
        String[] selectionArgs;
        if(MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            selectionArgs = ImageCursorLoader.SELECTION_ARGS;
        }
        else {
            selectionArgs = new String[]{String.valueOf(1), bucketId};
        }

        return selectionArgs;
    }

    /**
     * For example, bucket "42" with the flag on gives "media_type=? AND bucket_id=?", paired with
     * args {"1","42"}. With the flag off, the _size>0 clause is added to filter out empty rows.
     */
    public static String getSelectionByBucket(Context context, String bucketId) {
        boolean noSize = ImageCursorLoader.getBooleanConfig("imageQueryNoSize_201907", true);
        String selection;
        if(MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            if(noSize) {
                selection = "media_type=?";
            }
            else {
                selection = "media_type=? AND _size>0";
            }
        }
        else if(noSize) {
            selection = "media_type=? AND bucket_id=?";
        }
        else {
            selection = "media_type=? AND bucket_id=? AND _size>0";
        }

        return selection;
    }

    public ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        super(context, ImageCursorLoader.QUERY_URI, ImageCursorLoader.PROJECTION, selection, selectionArgs, "datetaken DESC");
    }

    /**
     * Keeps selection and arguments in step, since both derive from the same bucket id.
     */
    public void updateLoaderByBucketId(String bucketId) {
        this.setSelection(ImageCursorLoader.getSelectionByBucket(this.getContext(), bucketId));
        this.setSelectionArgs(ImageCursorLoader.getSelectionArgsByBucketId(bucketId));
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        return new ImageCursorLoader(context, ImageCursorLoader.getSelectionByBucket(context, bucketId), ImageCursorLoader.getSelectionArgsByBucketId(bucketId));
    }

    /**
     * A missing value returns the default. Otherwise Boolean.parseBoolean treats only "true", in
     * any case, as true, so any other text gives false.
     */
    private static boolean getBooleanConfig(String key, boolean defaultResult) {
        boolean result = defaultResult;
        String config = ImageCursorLoader.getConfig(OrangeConfig.getInstance(), key, null);
        if(config == null) {
            return result;
        }

        try {
            result = Boolean.parseBoolean(config);
        }
        catch(Exception e) {
        }

        return result;
    }

    private static String getConfig(OrangeConfig orangeConfig, String key, String defaultValue) {
        return orangeConfig.getConfig("taolive", key, defaultValue);
    }
}
