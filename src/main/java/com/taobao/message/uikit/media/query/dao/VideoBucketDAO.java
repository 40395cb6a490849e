/*
 * Turns a row of the external video table into a single video album entry. Whatever row the cursor
 * is on, the bucket id and name are fixed, so only the count varies. The cursor must contain a
 * column named "count".
 */
package com.taobao.message.uikit.media.query.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.taobao.message.uikit.media.query.PhotoChooseHelper;
import com.taobao.message.uikit.media.query.bean.ImageBucket;

import java.util.ArrayList;

public class VideoBucketDAO extends AbstractCommonTemplateDAO<ImageBucket> {

    public static final String COUNT = "count";

    public VideoBucketDAO(Context context) {
        super(context, null);
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public ContentValues fillContentValue(ImageBucket arg0) {
        return null;
    }

    @Override
    public ImageBucket fillObject(Cursor cur) {
        ImageBucket imageBucket = new ImageBucket();
        // A constant id, so every row yields a bucket with the same id and name.
        imageBucket.setBucketId("wx_video_bucket");
        imageBucket.setBucketName(PhotoChooseHelper.VIDEO_BUCKET_NAME);
        imageBucket.setCount(cur.getInt(cur.getColumnIndexOrThrow(COUNT)));
        // The item list starts empty and is not filled here.
        imageBucket.setImageList(new ArrayList<MediaVO>());
        return imageBucket;
    }

}
