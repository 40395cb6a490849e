/*
 * Hands out one cached DAO per MediaDAOType, creating it from the application context on first
 * request. The cache is static, so every caller asking for a type shares the same instance.
 */
package com.taobao.message.ui.biz.mediapick.media.query.dao;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * ClassName : MediaDAOManager DAO management class
 */
@SuppressWarnings("unchecked")
public class MediaDAOManager {

    private static final String TAG = "MediaDAOManager";
    private static MediaDAOManager instance = new MediaDAOManager();

    /**
     * Holds at most one DAO per type, and entries are never removed.
     */
    private static Map<MediaDAOType, Object> daoMaps = new HashMap<MediaDAOType, Object>();

    /**
     * @return instance
     */
    public static MediaDAOManager getInstance() {
        return instance;
    }

    /**
     * @param context
     *            context
     * @param type
     *            type
     *
     * @return t
     */
    public <T> T getDAO(Context context, MediaDAOType type) {
        // A cached DAO is returned as is, so the context passed on later calls is ignored.
        Object dao = daoMaps.get(type);
        if (dao != null) {
            return (T) dao;
        }
        if (type == MediaDAOType.MEDIA_ALL) {
            dao = new MediaDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.IMAGE) {
            dao = new ImageDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.VIDEO) {
            dao = new VideoDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.IMAGEBUCKET) {
            dao = new ImageBucketDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.VIDEOBUCKET) {
            dao = new VideoBucketDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.ALLBUCKET) {
            dao = new MediaBucketDAO(context.getApplicationContext());
        }
        // A type with no matching branch, such as null, caches nothing, so each such call logs and
        // returns null again.
        if (dao != null) {
            daoMaps.put(type, dao);
        } else {
            Log.e(TAG, "------type:" + type + "----can not DAO!");
        }

        // The cast is unchecked, so asking for the wrong T fails with ClassCastException only
        // where the caller uses the result.
        return (T) dao;
    }

}
