/*
 * Maps rows of the external images table to ImageBucket objects that hold a folder's id and
 * display name.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImageBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public ImageBucketDAO(Context context) {
        super(context, null);
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public ImageBucket fillObject(Cursor cursor) {
        ImageBucket imageBucket = new ImageBucket();
        // Each column is optional. When the projection omits one, that field is left unset and the
        // row is not rejected.
        int columnIndex = cursor.getColumnIndex(Media.BUCKET_ID);
        if (columnIndex >= 0) {
            imageBucket.setBucketId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
        if (columnIndex >= 0) {
            imageBucket.setBucketName(cursor.getString(columnIndex));
        }
        // Every bucket gets its own new empty concurrent list rather than one shared between
        // buckets.
        imageBucket.setImageList(new CopyOnWriteArrayList<>());

        return imageBucket;
    }

    @Override
    public ContentValues fillContentValue(ImageBucket t) {
        return null;
    }

}
