/*
 * Maps rows of the external files table, which holds both images and videos, into MediaVO objects.
 * It reads the same fields as for images and adds video duration.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

/**
 * ClassName : MediaDAO Databases are the same
 */
public class MediaDAO extends AbstractCommonTemplateDAO<MediaVO> {

    public MediaDAO(Context context) {
        super(context, null);
        // The files table lets a single query cover images and videos together.
        uri = MediaStore.Files.getContentUri("external");
    }

    @Override
    public MediaVO fillObject(Cursor cursor) {
        // Image column names are used for every row, videos included. _ID, DATA and DATE_ADDED
        // must be in the projection, or getColumnIndexOrThrow throws and queryList stops mapping.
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
        if (column_index_size != -1) {
            vo.size = cursor.getLong(column_index_size);
        }
        if (column_index_orientation != -1) {
            vo.orientation = cursor.getInt(column_index_orientation);
        }
        // Duration is read only when the projection includes it. When absent it stays 0, as do
        // size and orientation.
        int column_index_videoDuration = cursor.getColumnIndex(Video.VideoColumns.DURATION);
        if (column_index_videoDuration != -1) {
            vo.duration = cursor.getInt(column_index_videoDuration);
        }

        return vo;
    }

    @Override
    public ContentValues fillContentValue(MediaVO t) {
        return null;
    }

}
