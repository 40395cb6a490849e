/*
 * Holds key names for one private SharedPreferences store and reads int values from it. getInt
 * gets the store through getSharedPreferences, which opens it by a fixed name in MODE_PRIVATE, so
 * every key below shares one namespace. Constants whose names end in PREFIX are plain strings
 * here, and nothing in this class appends to them.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BTSharedPreferencesHelper {
    /**
     * live local preference
     */
    public static final String KEY_LIVE_LOCALMEDIA_PATH = "localmedia_path";
    /**
     * All key values in this class differ from one another, so no two constants name the same
     * entry directly.
     */
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOID = "localmedia_videoId";
    public static final String KEY_LIVE_LOCALMEDIA_RATIO = "localmedia_ratio";
    public static final String KEY_LIVE_LOCALMEDIA_BIND_LIVEID = "localmedia_bind_liveId";
    public static final String KEY_LIVE_LOCALMEDIA_BASE = "localmedia_base";
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOS = "localmedia_videos";
    public static final String KEY_LIVE_LOCALMEDIA_UN_GUIDE = "localmedia_un_guide";
    public static final String KEY_LIVE_ANONYMOUS_UN_GUIDE = "anonymous_un_guide";

    public static final String KEY_ASSISTANT_POP_SHOW = "taolive_assistant_popshow";
    public static final String KEY_ASSISTANT_HINT_SHOW = "taolive_assistant_hintshow";
    public static final String KEY_LIVE_SEARCH_HISTORY = "live_search_history";
    //存储当前设置分辨率
    public static final String KEY_LIVE_IS_HD = "live_is_hd";
    public static final String KEY_LIVE_SWITCH_MIRROR = "live_switch_mirror";
    public static final String KEY_LIVE_SWITCH_720 = "live_switch_720";
    public static final String KEY_LIVE_PROMPT = "no_prompt";
    //是否自动生成氛围和封面标识
    public static final String KEY_DATA_TIPS = "data_tips";
    /**
     * 直播间声音调整
     */
    public static final String KEY_LIVE_MUSIC_MODE = "live_music_mode";
    public static final String KEY_LIVE_BRIGHTNESS = "live_brightness";

    public static final String KEY_LIVE_CHANNEL_ID = "live_channel_id";
    public static final String KEY_LIVE_CHANNEL = "live_channel";
    public static final String KEY_LIVE_COLUMN_ID = "live_column_id";

    public static final String KEY_LIVE_QUALITY_SCORE_TIPS = "quality_score_show";
    public static final String KEY_LIVE_NEW_ITEM_TIPS = "new_item_live";
    public static final String KEY_LIVE_BXB_TASK_SHOW = "live_bxb_task_show";
    public static final String KEY_LIVE_BXB_SHOW = "live_bxb_show";
    //直播间pad适配横屏还是竖屏
    public static final String KEY_LIVE_SCREEN_IS_LANDSCAPE =
            "live_screen_is_landscape";

    public static final String KEY_LIVE_LEVEL_ALREADY_SHOW =
            "live_level_already_show";

    public static final String KEY_CHECK_SHOW_TIMESTAMP =
            "taolive_check_show_timestamp";
    //KitchenBoard 相关
    public static final String KEY_KB_PREFER_FRONT_CAMERA_PREFIX =
            "kb_prefer_front_camera_";
    //美颜参数持久化
    public static final String KEY_KB_SKIN_WHITEN_PREFIX = "kb_skin_whiten_";
    public static final String KEY_KB_SKIN_BUFF_PREFIX = "kb_skin_buff_";
    public static final String KEY_KB_SKIN_SHARPEN_PREFIX = "kb_skin_sharpen_";
    /**
     * This value begins with the value of KEY_KB_SKIN_SHARPEN_PREFIX, so a key built by appending
     * "real_..." to the shorter prefix equals one built from this prefix.
     */
    public static final String KEY_KB_SKIN_SHARPEN_REAL_PREFIX = "kb_skin_sharpen_real_";
    public static final String KEY_KB_FILTER_ID_PREFIX = "kb_filter_id_";
    public static final String KEY_KB_FILTER_ALPHA_PREFIX = "kb_filter_alpha_";
    public static final String KEY_KB_SHAPE_EYE_PREFIX = "kb_shape_eye_";
    public static final String KEY_KB_SHAPE_FACE_PREFIX = "kb_shape_face_";
    public static final String KEY_KB_SHAPE_CHEEK_PREFIX = "kb_shape_cheek_";
    public static final String KEY_KB_SHAPE_MOUTH_PREFIX = "kb_shape_mouth_";
    public static final String KEY_KB_SHAPE_CHIN_PREFIX = "kb_shape_chin_";
    public static final String KEY_KB_SHAPE_JAW_PREFIX = "kb_shape_jaw_";
    public static final String KEY_KB_SHAPE_ID_PREFIX = "kb_shape_id_";


    public static final String KEY_KB_COVER_PREFIX = "kb_cover_";
    /**
     * The same overlap applies here: "kb_cover_" plus "169_..." gives a key under this prefix, and
     * "kb_cover_" plus "ser" equals KEY_KB_COVER_SER.
     */
    public static final String KEY_KB_COVER_169_PREFIX = "kb_cover_169_";
    public static final String KEY_KB_CHANNEL_PREFIX = "kb_channel_";
    /**
     * KEY_KB_CHANNEL_PREFIX plus "name_..." lands among this prefix's keys, and the column pair
     * below overlaps in the same way.
     */
    public static final String KEY_KB_CHANNEL_NAME_PREFIX = "kb_channel_name_";
    public static final String KEY_KB_COLUMN_PREFIX = "kb_column_";
    public static final String KEY_KB_COLUMN_NAME_PREFIX = "kb_column_name_";
    /**
     * Unlike most prefixes, this value has no trailing underscore, so anything appended runs
     * straight onto the word "prefix".
     */
    public static final String KEY_KB_DESC_BOBAO_PREFIX = "kb_desc_bobao_prefix";   //持久化一个主播主动编辑直播间描述的标示
    public static final String KEY_KB_TITLE_PREFIX = "kb_title_";
    public static final String KEY_KB_INTRO_PREFIX = "kb_intro_";
    public static final String KEY_KB_BEAUTYFILTER_ON_PREFIX = "kb_beautyfilter_on_";

    // kitchen board assitant data
    public static final String KEY_KB_LOCAL_SER = "kb_local_ser";
    public static final String KEY_KB_COVER_SER = "kb_cover_ser";

    public static final String KEY_KB_ASSISTANT_TAB_CHECK = "kb_assistant_tab_check";

    // Kitchen Board
    public static final String KEY_KB_HINT_MEDIA_PREFIX = "kb_hint_media_prefix";
    /**
     * These hint values also end in the word "prefix" rather than an underscore, so any suffix
     * joins it directly.
     */
    public static final String KEY_KB_HINT_BOBAO_PREFIX = "kb_hint_bobao_prefix";
    public static final String KEY_KB_HINT_BOBAO_LIVE_PREFIX = "kb_hint_bobao_live_prefix";    //直播间背景播播标示
    public static final String KEY_KB_HINT_MUSIC_PREFIX = "kb_hint_music_prefix";


    public static final String KEY_KB_BOBAO_TOTAL_PREFIX = "kb_bobao_total_";
    public static final String KEY_KB_BOBAO_INTELLIGENT_PREFIX = "kb_bobao_intelligent_swicth_";
    public static final String KEY_KB_BOBAO_CHAT_PREFIX = "kb_bobao_chat_";
    public static final String KEY_KB_BOBAO_ENTER_ROOM_PREFIX = "kb_bobao_enter_room_";
    public static final String KEY_KB_BOBAO_LINK_CALL_PREFIX = "kb_bobao_link_call_";

    public static final String KEY_LOCATION = "location";
    public static final String KEY_SHOW_PUBLISH_HINT_PREFIX = "show_new_publish_hint_";
    /**
     * Despite the PREFIX name, this value begins with "kb_shape_", the same start as the
     * KEY_KB_SHAPE_* prefixes, though none of those prefixes is a prefix of it.
     */
    public static final String KEY_KB_ENABLE_NOTICE2_PREFIX = "kb_shape_enable_notice2";
    public static final String KEY_KB_NOTIFICATION_REQUEST_PREFIX = "kb_notification_request_notice2";

    /**
     * Returns null only for a null context. Otherwise it asks the context for the named store on
     * each call, with no caching.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null)
            return null;
        return context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key,  int defaultValue) {
        // A null context returns 0, not defaultValue: getInt(null, key, 7) gives 0, while a real
        // context with no stored entry gives 7.
        if (context == null)
            return 0;
        // The context is non-null here, so getSharedPreferences does not take its null branch.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }


}
