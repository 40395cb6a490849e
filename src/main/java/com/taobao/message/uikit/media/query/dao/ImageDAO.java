/*
 * Maps rows of the external images table to MediaVO objects. fillObject copies the id, file path,
 * bucket name and id, orientation, date added and a "thumbnailpath" column. That column is not a
 * MediaStore column, so the query must project it under that name. On Android Q the path is then
 * rewritten to a content URI built from the table URI and the row id, except for HEIC files.
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.kit.util.AppOpsUtil;

import java.io.File;

public class ImageDAO extends AbstractCommonTemplateDAO<MediaVO> {

    public static final String ThumbnailPathName = "thumbnailpath";
    public static final String ThumbnailName = "th";

    public ImageDAO(Context context) {
        super(context, null);
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public ContentValues fillContentValue(MediaVO arg0) {
        return null;
    }

    @Override
    public MediaVO fillObject(Cursor cur) {
        // Column indexes are looked up again on every call; each OrThrow lookup throws
        // IllegalArgumentException if the projection lacks that column.
        int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        int orientationIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
        int dateAddedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        // SIZE is optional. getColumnIndex returns -1 when it is absent, and the check below then
        // leaves vo.size at its default.
        int sizeIndex = cur.getColumnIndex(MediaStore.Images.Media.SIZE);

        MediaVO vo = new MediaVO();

        vo.id = cur.getLong(photoIDIndex);
        vo.path = cur.getString(photoPathIndex);
        vo.bucketName = cur.getString(bucketDisplayNameIndex);
        vo.bucketId = cur.getString(bucketIdIndex);
        vo.orientation = cur.getInt(orientationIndex);
        vo.dateAdded = cur.getLong(dateAddedIndex);
        vo.thumbnailPath = cur.getString(cur.getColumnIndexOrThrow(ThumbnailPathName));
        if (sizeIndex != -1) {
            vo.size = cur.getLong(sizeIndex);
        }
        if (AppOpsUtil.isAndroidQ()){
            // on Android Q, non-HEIC images are addressed by content uri instead of file path
            if (vo.path != null && !vo.path.toLowerCase().endsWith(".heic")) {
                String stringUrl = uri.toString() + File.separator + vo.id;
                vo.path = stringUrl;
            }
        }
        return vo;
    }

}
