/*
 * Maps rows of the external video table into MediaVO objects with id, MIME type, path, size, date
 * added and duration.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;

public class VideoDAO extends AbstractCommonTemplateDAO<MediaVO> {

    public VideoDAO(Context context) {
        super(context, null);
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public MediaVO fillObject(Cursor cursor) {
        MediaVO video = new MediaVO();
        // Every column except duration is required, and a projection missing any of them makes
        // getColumnIndexOrThrow throw, which stops queryList's mapping. The id is read as an int
        // and widened to long.
        video.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
        video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.MIME_TYPE));
        video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        video.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.SIZE));
        video.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaColumns.DATE_ADDED));
        int column_index_videoDuration = cursor.getColumnIndex(Video.VideoColumns.DURATION);
        // Duration is skipped when the projection omits it, which leaves it at 0.
        if (column_index_videoDuration != -1) {
            video.duration = cursor.getInt(column_index_videoDuration);
        }

        return video;
    }

    @Override
    public ContentValues fillContentValue(MediaVO t) {
        return null;
    }

}
