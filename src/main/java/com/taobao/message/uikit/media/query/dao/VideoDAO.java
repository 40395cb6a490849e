/*
 * Maps rows of the external video table to VideoVO objects. fillObject copies the id, title,
 * album, artist, display name, MIME type, path, duration, size and date added. Then it branches on
 * Android Q. On Q the path becomes a content URI built from the table URI and the id, and
 * thumbnailPath is left unset. Otherwise the path stays the DATA value and thumbnailPath is read
 * from the "thumbnailpath" column, which the query must then supply.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.kit.util.AppOpsUtil;

import java.io.File;

public class VideoDAO extends AbstractCommonTemplateDAO<VideoVO> {

    public static final String ThumbnailPathName = "thumbnailpath";
    public static final String ThumbnailName = "th";


    public VideoDAO(Context context) {
        super(context, null);
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public VideoVO fillObject(Cursor cursor) {
        VideoVO vo = new VideoVO();
        /* id标识 */
        vo.id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        /* media标题 */
        vo.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        /* media专辑名 */
        vo.album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
        /* media艺术家 */
        vo.artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
        /* media显示名称 */
        vo.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
        /* media类型 */
        vo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
        /* media路径 */
        vo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        /* media长度 */
        vo.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        // Unlike ImageDAO, SIZE is required here and a missing column throws.
        vo.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        /* 保存日期 */
        vo.dateAdd = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));

        if (AppOpsUtil.isAndroidQ()){
            String stringUrl = uri.toString() + File.separator + vo.id;
            vo.path = stringUrl;

        }else {
            // The only place the "thumbnailpath" column is read, so cursors used on Android Q need
            // not include it.
            vo.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(ThumbnailPathName));
        }
        return vo;
    }


    @Override
    public ContentValues fillContentValue(VideoVO albumVO) {
        return null;
    }


}
