/*
 * Static table of per-group cache settings. The static block registers each known group name
 * through addConfig into four public maps keyed by group name: group type, group max size, default
 * content type and default content max size. Several sizes depend on Env.isDebug, which is read
 * only when the class initializes, so debug builds get smaller limits.
 */
package com.taobao.message.kit.cache;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

public final class CacheConfig {

    //持久化配置
    public static final String PERSISTENT_PREFIX = "msg_platform";
    /**
     * Evaluates to "msg_platform_sys".
     */
    public static final String PERSISTENT_SYSTEM_PREFIX = PERSISTENT_PREFIX+"_sys";
    /**
     * 缓存配置
     */
    public static final String SHARED_PREFERENCES_MANAGER = "msg_platform_cache_manager";
    /**
     * Computed once, at class initialization, from the application context that Env returns at
     * that moment.
     */
    public static final String DISK_BASE = FileUtil.getDiskCacheDir(Env.getApplication(), PERSISTENT_PREFIX);
    /**
     * These maps are declared before the static block, and static initializers run in text order,
     * so the maps exist when addConfig fills them.
     */
    public static Map<String, Integer> mGroupTypeMap = new HashMap<>();
    public static Map<String, Integer> mGroupMaxSize = new HashMap<>();
    public static Map<String, Integer> mGroupContentDefaultTypeMap = new HashMap<>();
    public static Map<String, Integer> mGroupContentDefaultMaxSizeMap = new HashMap<>();

    //系统消息
    public static final String SYSTEM_GROUP = "system";
    public static final String OFFICIAL_MSG_GROUP = "official_msg";
    public static final int OFFICIAL_MSG_GROUP_TYPE = 0;
    public static final int OFFICIAL_MSG_GROUP_MAXSIZE = 20;

    // group type
    // group目录组织方式
    public static final int AUDIO_GROUP_TYPE = 0;
    public static final int PHOTO_GROUP_TYPE = 2;
    public static final int VIDEO_GROUP_TYPE = 0;
    public static final int WW_AUDIO_GROUP_TYPE = 0;
    public static final int WW_PHOTO_GROUP_TYPE = 2;
    public static final int CARD_GROUP_TYPE = 2;
    public static final int WEEX_TEMPLATE_GROUP_TYPE = 2;
    public static final int TEMPLATE_GROUP_TYPE = 0;
    public static final int DECORATE_TEMPLATE_GROUP_TYPE = 2;
    public static final int OTHER_GROUP_TYPE = 0;
    // group max size
    public static final String COMMON_KEY = "common";
    /**
     * The condition is written the other way round, yet it gives the same values as
     * AUDIO_GROUP_MAXSIZE: 20 in release and 3 in debug.
     */
    public static final int WW_AUDIO_GROUP_MAXSIZE = !Env.isDebug()?20:3;
    public static final int AUDIO_GROUP_MAXSIZE = Env.isDebug()?3:20;
    public static final int PHOTO_GROUP_MAXSIZE = 1;
    public static final int VIDEO_GROUP_MAXSIZE = 1;
    public static final int TEMPLATE_GROUP_MAXSIZE = 20;
    public static final int CARD_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int WEEX_TEMPLATE_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int DECORATE_TEMPLATE_GROUP_MAXSIZE = Integer.MAX_VALUE;
    public static final int WW_PHOTO_GROUP_MAXSIZE = 1;
    public static final int WW_VIDEO_GROUP_MAXSIZE = 1;
    public static final int OTHER_GROUP_MAXSIZE = 20;

    public static final String AUDIO_GROUP = "audio";
    public static final String WW_AUDIO_GROUP = "ww_audio";
    public static final String PHOTO_GROUP = "photo";
    public static final String WW_PHOTO_GROUP = "ww_photo";
    public static final String VIDEO_GROUP = "video";
    /**
     * WW_VIDEO_GROUP, IMAGE_GROUP, EXPRESSION_GROUP, SYSTEM_GROUP and COMMON_KEY are not
     * registered below, so looking them up in the maps gives null.
     */
    public static final String WW_VIDEO_GROUP = "ww_video";
    public static final String TEMPLATE_GROUP = "template";
    public static final String CARD_GROUP = "card";
    public static final String WEEX_TEMPLATE_GROUP = "weex_tpl";
    public static final String DECORATE_TEMPLATE_GROUP = "decorate_template";
	public static final String OTHER_GROUP = "other";

    public static final String IMAGE_GROUP = "image";
    public static final String EXPRESSION_GROUP = "expression";
    /**
     * Same string as COMMON_KEY.
     */
    public static final String NULL_GROUP_DIR = "common";

    static {
        // Arguments are group, group type, group max size, content default type and content
        // default max size. For photo in a release build these are 2, 1, 1 and 500; a debug build
        // uses 10 as the content max size.
        addConfig(AUDIO_GROUP, AUDIO_GROUP_TYPE,AUDIO_GROUP_MAXSIZE, 0,Env.isDebug()?10: 128);
        addConfig(PHOTO_GROUP, PHOTO_GROUP_TYPE, PHOTO_GROUP_MAXSIZE, 1,Env.isDebug()?10: 500);
        addConfig(VIDEO_GROUP, VIDEO_GROUP_TYPE, VIDEO_GROUP_MAXSIZE, 0,Env.isDebug()?2: 20);
        addConfig(WW_AUDIO_GROUP, WW_AUDIO_GROUP_TYPE, WW_AUDIO_GROUP_MAXSIZE, 0,Env.isDebug()?10: 128);
        addConfig(WW_PHOTO_GROUP, WW_PHOTO_GROUP_TYPE, WW_PHOTO_GROUP_MAXSIZE, 1,Env.isDebug()?10:500);
        // The card and weex template groups use the largest int for both of their max sizes.
        addConfig(CARD_GROUP, CARD_GROUP_TYPE, CARD_GROUP_MAXSIZE, 2,Integer.MAX_VALUE);
        addConfig(WEEX_TEMPLATE_GROUP, WEEX_TEMPLATE_GROUP_TYPE, WEEX_TEMPLATE_GROUP_MAXSIZE, 2,Integer.MAX_VALUE);
        addConfig(TEMPLATE_GROUP, TEMPLATE_GROUP_TYPE, TEMPLATE_GROUP_MAXSIZE, 0, 4);
        addConfig(DECORATE_TEMPLATE_GROUP, DECORATE_TEMPLATE_GROUP_TYPE, DECORATE_TEMPLATE_GROUP_MAXSIZE, 0, Env.isDebug()?30: 500);

        addConfig(OTHER_GROUP, OTHER_GROUP_TYPE, OTHER_GROUP_MAXSIZE, 1, 10);
        addConfig(OFFICIAL_MSG_GROUP, OFFICIAL_MSG_GROUP_TYPE, OFFICIAL_MSG_GROUP_MAXSIZE, 0, 50);
    }

    private static void addConfig(@NonNull String group, int groupType, int groupMaxSize, int contentDefaultType,int contentDefaultMaxSize) {
        // Registering a group name twice overwrites its earlier values in all four maps.
        mGroupTypeMap.put(group, groupType);
        mGroupMaxSize.put(group, groupMaxSize);
        mGroupContentDefaultTypeMap.put(group, contentDefaultType);
        mGroupContentDefaultMaxSizeMap.put(group,contentDefaultMaxSize);
    }


}
