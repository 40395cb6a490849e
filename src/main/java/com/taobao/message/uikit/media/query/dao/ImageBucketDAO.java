/*
 * Maps rows of the external images table to ImageBucket objects that carry a bucket id, a display
 * name and an item count. The cursor must contain a column named "count", which is not a
 * MediaStore column; without it getColumnIndexOrThrow throws IllegalArgumentException.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.ArrayList;

public class ImageBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public static final String COUNT = "count";

    public ImageBucketDAO(Context context) {
        super(context, null);
        // Set after super because the superclass is given null for it.
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public ContentValues fillContentValue(ImageBucket arg0) {
        return null;
    }

    @Override
    public ImageBucket fillObject(Cursor cur) {
        ImageBucket imageBucket = new ImageBucket();
        imageBucket.setBucketId(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)));
        imageBucket.setBucketName(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
        imageBucket.setCount(cur.getInt(cur.getColumnIndexOrThrow(COUNT)));
        // Each bucket starts with an empty image list, which this method never fills.
        imageBucket.setImageList(new ArrayList<MediaVO>());
        return imageBucket;
    }

}
