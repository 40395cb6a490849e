/*
 * Maps rows of the external images table into MediaVO objects carrying id, file path, date added,
 * MIME type, size and orientation.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

/**
 * ClassName : ImageDAO
 */
public class ImageDAO extends AbstractCommonTemplateDAO<MediaVO> {

    public ImageDAO(Context context) {
        super(context, null);
        // The URI is assigned after super returns, so until this line the parent's field holds
        // null.
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public MediaVO fillObject(Cursor cursor) {
        // _ID, DATA and DATE_ADDED are required. getColumnIndexOrThrow throws
        // IllegalArgumentException when the projection lacks one, and queryList then logs it and
        // maps no further rows.
        int column_index_id = cursor.getColumnIndexOrThrow(Media._ID);
        int column_index_data = cursor.getColumnIndexOrThrow(Media.DATA);
        int column_index_orientation = cursor.getColumnIndex(Media.ORIENTATION);
        int column_index_dateAdded = cursor.getColumnIndexOrThrow(Media.DATE_ADDED);
        int column_index_size = cursor.getColumnIndex(Media.SIZE);
        int column_index_mimetype = cursor.getColumnIndex(Media.MIME_TYPE);

        MediaVO vo = new MediaVO();
        vo.id = cursor.getLong(column_index_id);
        vo.path = cursor.getString(column_index_data);
        vo.dateAdded = cursor.getLong(column_index_dateAdded);
        vo.mimeType = cursor.getString(column_index_mimetype);
        // Size and orientation are optional and stay 0 when their columns are absent.
        if (column_index_size != -1) {
            vo.size = cursor.getLong(column_index_size);
        }
        if (column_index_orientation != -1) {
            vo.orientation = cursor.getInt(column_index_orientation);
        }

        return vo;
    }

    @Override
    public ContentValues fillContentValue(MediaVO t) {
        return null;
    }

}
