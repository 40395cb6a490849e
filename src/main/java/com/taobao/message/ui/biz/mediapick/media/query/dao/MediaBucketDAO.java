/*
 * Maps rows of the external files table, which spans images and videos, to ImageBucket objects
 * with a folder id and name.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Media Bucket DAO
 */
public class MediaBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public MediaBucketDAO(Context context) {
        super(context, null);
        // The "external" volume name selects the files table of shared external storage.
        uri = MediaStore.Files.getContentUri("external");
    }

    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket imageBucket = new ImageBucket();
        // Uses the image column names for bucket id and display name. A missing column leaves its
        // field unset.
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
        if (columnIndex >= 0) {
            imageBucket.setBucketId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
        if (columnIndex >= 0) {
            imageBucket.setBucketName(cursor.getString(columnIndex));
        }
        // Each bucket gets a fresh empty concurrent list, not one shared between buckets.
        imageBucket.setImageList(new CopyOnWriteArrayList<>());

        return imageBucket;
    }

    @Override
    public ContentValues fillContentValue(ImageBucket t) {
        return null;
    }

}
