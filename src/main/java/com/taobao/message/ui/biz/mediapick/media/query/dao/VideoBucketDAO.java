/*
 * Binds a bucket DAO to the external video table, but its mapping reads no columns.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.bean.ImageBucket;

public class VideoBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public VideoBucketDAO(Context context) {
        super(context, null);
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public ImageBucket fillObject(Cursor cursor) {
        // The cursor is not read, so queryList yields one empty ImageBucket per matching row.
        return new ImageBucket();
    }

    @Override
    public ContentValues fillContentValue(ImageBucket t) {
        return null;
    }

}
