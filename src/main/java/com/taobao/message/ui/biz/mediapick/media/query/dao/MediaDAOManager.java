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
    /**
     * Eagerly created singleton. DAOs are cached per type for the whole process.
     */
    private static MediaDAOManager instance = new MediaDAOManager();

    /**
     * A static HashMap without synchronization. Concurrent first calls may build duplicate DAOs,
     * and the later put wins.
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
        // The caller picks T. A mismatched type fails with ClassCastException at the call site.
        Object t = daoMaps.get(type);
        if (t != null) {
            return (T) t;
        }
        if (type == MediaDAOType.MEDIA_ALL) {
            // The application context is passed so the cached DAOs hold no Activity.
            t = new MediaDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.IMAGE) {
            t = new ImageDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.VIDEO) {
            t = new VideoDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.IMAGEBUCKET) {
            t = new ImageBucketDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.VIDEOBUCKET) {
            t = new VideoBucketDAO(context.getApplicationContext());
        } else if (type == MediaDAOType.ALLBUCKET) {
            t = new MediaBucketDAO(context.getApplicationContext());
        }
        if (t != null) {
            daoMaps.put(type, t);
        } else {
            Log.e(TAG, "------type:" + type + "----can not DAO!");
        }

        return (T) t;
    }

}
