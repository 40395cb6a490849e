/*
 * Stores and reads small app settings in the one private SharedPreferences file named "taolive":
 * flags for shown hints, switches, ids and beauty, filter and shape values. The constants are the
 * keys. Several key values end in an underscore, a shape that lets a caller append a suffix to
 * form a family of related keys. Each accessor fetches the preferences again from the Context it
 * is given and returns a fixed fallback when that Context is null, so callers need no null check
 * of their own. The writers use apply(), so a new value can be read in memory at once while the
 * disk write runs in the background. The exception is putIntSync, which uses commit().
 */
package com.taobao.pelrerix_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户配置文件（SharedPreference）
 */
public class PreferenceUtils {
    /**
     * The string value, not the constant name, is what lands in the file. Changing a value makes
     * data saved under the old text unreachable; renaming the constant alone changes nothing on
     * disk.
     */
    public static final String KEY_MANUAL_FOCUS_CHECKED = "manual_focus_checked"; // 手动对焦是否选中
    public static final String KEY_LIVE_IS_HD = "live_is_hd"; // 是否是高清
    /**
     * The "taolive_" text here is part of the stored key itself; no accessor below adds any
     * prefix.
     */
    public static final String KEY_CHECK_SHOW_TIMESTAMP = "taolive_check_show_timestamp";
    public static final String KEY_TIMEMOVING_DEL_HINT_SHOW = "taolive_timemoving_del_hintshow";
    public static final String KEY_ASSISTANT_HINT_SHOW = "taolive_assistant_hintshow"; // 助手和云擎游标hint展示标识
    public static final String KEY_ASSISTANT_POP_SHOW = "taolive_assistant_popshow"; // 云擎弹窗齿轮展示标识
    public static final String KEY_KB_ASSISTANT_TAB_CHECK = "kb_assistant_tab_check"; // 云擎点赞互动未读消息版点
    public static final String KEY_LIVE_LEVEL_ALREADY_SHOW = "live_level_already_show"; // 主播等级弹层-已展示标识

    public static final String KEY_LIVE_SWITCH_MIRROR = "live_switch_mirror"; // 前置摄像头是否开启镜像模式
    public static final String KEY_LIVE_SWITCH_720 = "live_switch_720"; // 是否开启720超清
    public static final String KEY_LIVE_BRIGHTNESS = "live_brightness"; // 直播画面的亮度记录
    public static final String KEY_LIVE_MUSIC_MODE2 = "live_music_mode2";// 上次所选后台音乐播放模式
    public static final String KEY_LIVE_NEW_ITEM_TIPS = "new_item_live";
    public static final String KEY_LIVE_ANONYMOUS_UN_GUIDE = "anonymous_un_guide"; // 匿名模式-没开过的hint
    public static final String KEY_LIVE_GREENSCREEN_UN_GUIDE = "greenscreen_un_guide"; // 绿幕-没打开过的hint
    public static final String KEY_LIVE_DECORATE_UN_GUIDE = "decorate_un_guide"; // 装饰-没打开过的hint
    public static final String KEY_LIVE_LOCALMEDIA_UN_GUIDE = "localmedia_un_guide"; // 导视频-没打开过的hint
    public static final String KEY_LIVE_PURITY_SETTING = "live_purity_setting"; // 设置-内容分级
    public static final String KEY_LIVE_BXB_TASK_SHOW = "live_bxb_task_show"; // 比心值任务显示状态
    public static final String KEY_LIVE_BXB_SHOW = "live_bxb_show"; // 比心值提示状态
    /**
     * The constant name and the stored key differ; the file holds this entry as "no_prompt".
     */
    public static final String KEY_LIVE_PROMPT = "no_prompt";
    /**
     * The stored key is spelled "live_pcg"; anything that reads the raw file has to use that
     * spelling.
     */
    public static final String KEY_LIVE_PGC = "live_pcg";
    public static final String KEY_LOCATION_SWITCH = "location_enabled";// 直播定位开关
    public static final String KEY_LOCATION = "location";// 直播定位
    public static final String KEY_LIVE_AI_NOISE_REDUCTION = "live_ai_noise_reduction"; // AI降噪
    public static final String KEY_LIVE_AI_NOISE_REDUCTION_TIP = "live_ai_noise_reduction_tip"; // AI降噪提示

    // 直播的基础信息
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOS = "localmedia_videos"; // 直播中心本地视频应用列表
    public static final String KEY_LIVE_LOCALMEDIA_PATH = "localmedia_path"; // 云直播本地视频 path
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOID = "localmedia_videoId"; // 云直播本地视频ID
    public static final String KEY_LIVE_LOCALMEDIA_BASE = "localmedia_base"; // 云直播本地视频 base
    public static final String KEY_LIVE_LOCALMEDIA_RATIO = "localmedia_ratio"; // 云直播本地视频 ratio
    public static final String KEY_LIVE_LOCALMEDIA_BIND_LIVEID = "localmedia_bind_liveId";// 视频发布后绑定的liveId
    public static final String KEY_LIVE_SCREEN_IS_LANDSCAPE = "live_screen_is_landscape"; // 当前设备直播屏幕方向
    public static final String KEY_LIVE_SEARCH_HISTORY = "live_search_history";// 搜索历史
    public static final String KEY_LIVE_CHANNEL = "live_channel"; // 频道
    public static final String KEY_LIVE_CHANNEL_ID = "live_channel_id"; // 频道id
    public static final String KEY_LIVE_COLUMN_ID = "live_column_id"; // 栏目id
    public static final String KEY_LIVE_FIRST_QUICK_LIVE_TIP = "live_first_quick_live_tip"; // 是否第一次进入一键开播

    //设置界面
    public static final String KEY_MESSAGE_NOTICE_MUSIC_PREFIX = "message_notice_music_prefix";// 下单通知声音开关设置
    public static final String KEY_MESSAGE_NOTICE_VIBRATOR_PREFIX = "message_notice_vibrator_prefix";// 下单通知震动开关设置

    // 开播首页
    public static final String KEY_HOMEPAGE_CONFIG_DATA = "new_homepage_config_data";
    public static final String KEY_DATA_TIPS2 = "data_tips2";
    /**
     * The stored key is "no_file_tips", which differs from the constant name.
     */
    public static final String KEY_File_TIPS = "no_file_tips";
    public static final String KEY_LIVE_QUALITY_SCORE_TIPS = "quality_score_show";
    public static final String KEY_HOMEPAGE_ENABLE_FRETURED = "homepage_enable_featured";
    public static final String KEY_HOME_PAGE_AI_TIP_GRAVITY = "home_page_ai_tip_gravity";
    public static final String KEY_HOME_PAGE_AI_TIP_HEIGHT = "home_page_ai_tip_height";

    // 设备性能
    public static final String KEY_1080P = "1080p";
    public static final String KEY_HARDWARE_1080P_STATUS = "hardware_1080p_status";
    public static final String KEY_HARDWARE_SCORE = "hardware_score";

    // 直播中心配置项
    public static final String KEY_KB_MAKE_UP_ID_PREFIX = "kb_makeup_id_";// 快捷化妆id
    public static final String KEY_KB_MAKE_UP_VAULE_PREFIX = "kb_makeup_value_";//快捷化妆蒙板透明度
    public static final String KEY_KB_MAKE_UP_ALPHA_PREFIX = "kb_makeup_alpha_id_";//妆容滤镜透明度
    public static final String KEY_KB_MAKE_UP_LUT_VAULE_PREFIX = "kb_makeup_lut_value_id_";//妆容滤镜 lut 值
    public static final String KEY_KB_MAKE_UP_LUT_ALPHA_PREFIX = "kb_makeup_lut_alpha_id_";//妆容滤镜 lut 透明度
    public static final String KEY_KB_BEAUTYFILTER_ON_PREFIX = "kb_beautyfilter_on_";// 美肤美型是否打开过
    public static final String KEY_KB_BEAUTY_ALPHA_PREFIX = "kb_beauty_alpha_";// 美颜透明度
    public static final String KEY_KB_BEAUTY_ID_PREFIX = "kb_beauty_id_";// 美颜id
    public static final String KEY_KB_BEAUTY_TAG_ID_PREFIX = "kb_beauty_tag_id_";// 美颜标签id
    public static final String KEY_KB_BEAUTY_ON_PREFIX = "kb_beauty_on_";// 美颜开关
    public static final String KEY_KB_BEAUTY_FACE_ENABLE = "kb_beauty_face_enable";
    public static final String KEY_KB_BODYSHAPE_ALPHA_PREFIX = "kb_bodyshape_alpha_";// 美型透明度
    public static final String KEY_KB_BODYSHAPE_ID_PREFIX = "kb_bodyshape_id_";// 美型id
    public static final String KEY_KB_BODYSHAPE_ENABLE = "kb_body_shape_enable";
    /**
     * These two store their own upper-case constant names as key text, unlike their lower-case
     * neighbours. Despite the PREFIX name, the first maps to "KEY_KB_SHAPE2_ID_PREFIX", so the 2
     * is part of the stored key.
     */
    public static final String KEY_KB_SHAPE_ID_PREFIX = "KEY_KB_SHAPE2_ID_PREFIX";
    public static final String KEY_KB_SHAPE_DETAIL_ID_PREFIX = "KEY_KB_SHAPE_DETAIL_ID_PREFIX";
    /**
     * This value has no trailing underscore, so used whole it is a single key despite the PREFIX
     * name.
     */
    public static final String KEY_KB_ENABLE_NOTICE2_PREFIX = "kb_shape_enable_notice2";
    public static final String KEY_KB_FILTER_ID_PREFIX = "kb_filter_id_";// 滤镜id
    public static final String KEY_KB_FILTER_TAG_ID_PREFIX = "kb_filter_tag_id_";// 滤镜标签id
    public static final String KEY_KB_FILTER_ALPHA_PREFIX = "kb_filter_alpha_";// 滤镜透明度
    public static final String KEY_KB_FILTER_CUSTOM_CONFIG = "KEY_KB_FILTER_CUSTOM_CONFIG";
    public static final String KEY_KB_BEAUTY_UPDATE_TIP_PREFIX = "kb_beauty_update_tip_on_";// 直播美颜包更新提示
    public static final String KEY_BEAUTY_NO_FILTER = "beauty_no_filter";
    public static final String KEY_HIT_FILTER = "hit_filter_on_";
    public static final String KEY_HIT_GH = "hit_gh_on_";
    public static final String KEY_HIT_MAKEUP = "hit_makeup_on_";
    public static final String KEY_KB_INTRO_PREFIX = "kb_intro_";
    public static final String KEY_KB_TITLE_PREFIX = "kb_title_";
    public static final String KEY_KB_FANS_COUNT_LONG = "kb_fans_count_long";

    // 美肤
    public static final String KEY_KB_SKIN_BUFF_PREFIX = "kb_skin_buff_";
    public static final String KEY_KB_SKIN_WHITEN_PREFIX = "kb_skin_whiten_";
    public static final String KEY_KB_SKIN_SHARPEN_PREFIX = "kb_skin_sharpen_";
    public static final String KEY_KB_SKIN_SHARPEN_REAL_PREFIX = "kb_skin_sharpen_real_";
    public static final String KEY_KB_SKIN_RESOLUTION_PREFIX = "kb_skin_resolution_";

    // 美型参数
    public static final String I_BIGEYE_FACTOR = "I_BIGEYE_FACTOR";
    public static final String I_CALVARIA_FACTOR = "I_CALVARIA_FACTOR";
    public static final String I_CANTHUS1_FACTOR = "I_CANTHUS1_FACTOR";
    public static final String I_CANTHUS_FACTOR = "I_CANTHUS_FACTOR";
    public static final String I_CUTCHEEK_FACTOR = "I_CUTCHEEK_FACTOR";
    public static final String I_CUTFACE_FACTOR = "I_CUTFACE_FACTOR";
    public static final String I_EYEANGLE1_FACTOR = "I_EYEANGLE1_FACTOR";
    public static final String I_EYEANGLE2_FACTOR = "I_EYEANGLE2_FACTOR";
    public static final String I_EYEBROWHEIGHT_FACTOR = "I_EYEBROWHEIGHT_FACTOR";
    public static final String I_EYEBROWTHICK_FACTOR = "I_EYEBROWTHICK_FACTOR";
    public static final String I_EYEHEIGHT_FACTOR = "I_EYEHEIGHT_FACTOR";
    public static final String I_EYETDANGLE_FACTOR = "I_EYETDANGLE_FACTOR";
    public static final String I_FOREHEAD_FACTOR = "I_FOREHEAD_FACTOR";
    public static final String I_HIGHERJAW_FACTOR = "I_HIGHERJAW_FACTOR";
    public static final String I_INNERCANTHUS_FACTOR = "I_INNERCANTHUS_FACTOR";
    public static final String I_LIP_FACTOR = "I_LIP_FACTOR";
    public static final String I_LONGFACE_FACTOR = "I_LONGFACE_FACTOR";
    public static final String I_LONGNOSE_FACTOR = "I_LONGNOSE_FACTOR";
    public static final String I_LOWERJAW_FACTOR = "I_LOWERJAW_FACTOR";
    public static final String I_LOWEYELID_FACTOR = "I_LOWEYELID_FACTOR";
    public static final String I_MOUTHHEIGHT_FACTOR = "I_MOUTHHEIGHT_FACTOR";
    public static final String I_MOUTHSIZE_FACTOR = "I_MOUTHSIZE_FACTOR";
    public static final String I_MOUTHWIDTH_FACTOR = "I_MOUTHWIDTH_FACTOR";
    public static final String I_NASALHEIGHT_FACTOR = "I_NASALHEIGHT_FACTOR";
    public static final String I_NASAL_FACTOR = "I_NASAL_FACTOR";
    public static final String I_NOSEALL_FACTOR = "I_NOSEALL_FACTOR";
    public static final String I_NOSEBRIDGE_FACTOR = "I_NOSEBRIDGE_FACTOR";
    public static final String I_NOSETIPHEIGHT_FACTOR = "I_NOSETIPHEIGHT_FACTOR";
    public static final String I_NOSETIP_FACTOR = "I_NOSETIP_FACTOR";
    public static final String I_NOSEWING_FACTOR = "I_NOSEWING_FACTOR";
    public static final String I_OUTERCANTHUS_FACTOR = "I_OUTERCANTHUS_FACTOR";
    public static final String I_PHILTRUM_FACTOR = "I_PHILTRUM_FACTOR";
    public static final String I_PUPIL_FACTOR = "I_PUPIL_FACTOR";
    public static final String I_SMILEMOUTH_FACTOR = "I_SMILEMOUTH_FACTOR";
    public static final String I_THINFACE_BOY_FACTOR = "I_THINFACE_BOY_FACTOR";
    public static final String I_THINFACE_FACTOR = "I_THINFACE_FACTOR";
    public static final String I_THINFACE_GIRL_FACTOR = "I_THINFACE_GIRL_FACTOR";
    public static final String I_THINJAW_FACTOR = "I_THINJAW_FACTOR";
    public static final String I_THINMANDIBLE_FACTOR = "I_THINMANDIBLE_FACTOR";
    public static final String I_THINNOSE_FACTOR = "I_THINNOSE_FACTOR";
    public static final String I_VFACE_FACTOR = "I_VFACE_FACTOR";

    // 内容分级
    public static final String KEY_KB_PURITY_UPLOAD_PREFIX = "kb_purity_upload_";// 实拍, 内容分级-实拍内容上传
    public static final String KEY_KB_PURITY_RECORD_PREFIX = "kb_purity_record_";// 实拍, 内容分级-实拍上传录制的视频视频

    // 请求通知权限弹窗
    public static final String KEY_KB_NOTIFICATION_REQUEST_PREFIX = "kb_notification_request_notice2";

    //声音偏好设置
    public static final String KEY_KB_PREFER_GAME_INNER_VOICE_PREFIX = "kb_prefer_game_inner_voice_";
    public static final String KEY_KB_PREFER_NORMAL_INNER_VOICE_PREFIX = "kb_prefer_normal_inner_voice_";
    public static final String KEY_KB_PREFER_FRONT_CAMERA_PREFIX = "kb_prefer_front_camera_";

    // 游戏
    public static final String KEY_KB_GAME_LANDSCAPE_ON_PREFIX = "kb_game_landscape_on_";//游戏横屏开关
    public static final String KEY_KB_GAME_DEFINITION_STR_PREFIX = "kb_game_definition_str_";

    // 直播间 Hint
    public static final String KEY_KB_HINT_BOBAO_PREFIX = "kb_hint_bobao_prefix";//bobao
    public static final String KEY_KB_HINT_BOBAO_LIVE_PREFIX = "kb_hint_bobao_live_prefix"; //bobao 开播
    public static final String KEY_KB_HINT_NEW_TOOLS_PREFIX = "kb_hint_new_tools_prefix";//tools
    public static final String KEY_KB_HINT_MUSIC_PREFIX = "kb_hint_music_prefix";//music
    public static final String KEY_KB_HINT_BEAUTY_PREFIX = "kb_hint_beauty_prefix";//美颜
    public static final String KEY_KB_HINT_PURTY_PREFIX = "kb_hint_purty_prefix";//内容分级
    public static final String KEY_KB_HINT_MEDIA_PREFIX = "kb_hint_media_prefix";//桌面媒体

    //描述中的话题
    public static final String KEY_KB_DESC_BOBAO_PREFIX = "kb_desc_bobao_prefix";//bobao页面选中的描述话题

    //频道的相关信息
    public static final String KEY_KB_CHANNEL_PREFIX = "kb_channel_";
    public static final String KEY_KB_CHANNEL_NAME_PREFIX = "kb_channel_name_";
    public static final String KEY_KB_COLUMN_PREFIX = "kb_column_";
    public static final String KEY_KB_COLUMN_NAME_PREFIX = "kb_column_name_";

    /**
     * "kb_bobao_total_" and the bobao keys below share the "kb_bobao_" start. A suffix appended to
     * one family must not produce text that equals a key of another.
     */
    public static final String KEY_KB_BOBAO_TOTAL_PREFIX = "kb_bobao_total_";

    //进房播报
    public static final String KEY_KB_BOBAO_ENTER_ROOM_PREFIX = "kb_bobao_enter_room_";

    //连麦
    public static final String KEY_KB_BOBAO_LINK_CALL_PREFIX = "kb_bobao_link_call_";

    //聊天
    public static final String KEY_KB_BOBAO_CHAT_PREFIX = "kb_bobao_chat_";

    //智能化开关
    public static final String KEY_KB_BOBAO_INTELLIGENT_PREFIX = "kb_bobao_intelligent_swicth_";

    // 主播等级
    public static final String KEY_KB_ANCHOR_LEVEL = "kb_anchor_level";

    //数据看板引导记录
    public static final String KEY_KB_DATA_BOARD_GUIDE = "kb_data_board_guide";
    //发布链接引导记录
    public static final String KEY_KB_NEW_GOODS_GUIDE = "kb_new_goods_guide";
    //新用户是否展示发布链接指引标识
    public static final String KEY_KB_NEW_USER_UPLOAD_KANDIAN_GUIDE = "kb_new_user_upload_timemoving_guide";

    // 数据隐私弹层
    public static final String KEY_MAIN_PHONE_PERMISSION_CHECKED = "kb_main_phone_permission_checked";

    //发布引导
    public static final String KEY_SHOW_GUIDE_SETTING = "show_new_create_setting";
    public static final String KEY_SHOW_GUIDE_CREATE_SETTING = "show_new_guide_create_setting";
    public static final String KEY_SHOW_GUIDE_CREATE_COVER = "show_new_guide_create_cover";
    //编辑页
    public static final String KEY_SHOW_PUBLISH_HINT_PREFIX = "show_new_publish_hint_";
    public static final String KEY_SHOW_GUIDE_DESC_PREFIX = "show_new_guide_desc_";
    public static final String KEY_SHOW_UPDATE_SETTING = "show_new_update_setting";
    public static final String KEY_SHOW_UPDATE_CREATE_SETTING = "show_new_guide_update_setting";
    //封面
    public static final String KEY_KB_COVER_SER = "kb_cover_ser";//服务器素材
    public static final String KEY_KB_COVER_169_PREFIX = "kb_cover_169_";
    public static final String KEY_KB_COVER_PREFIX = "kb_cover_B_";
    public static final String KEY_KB_LOCAL_SER = "kb_local_ser";//本地素材
    public static final String KEY_KB_COVER_EFFECTTIME = "kb_cover_effecttime";

    /**
     * The check matches a stored value of any type under key. With a null Context it reports
     * false, the same as a missing key.
     */
    public static boolean contains2(Context context, String key) {
        if (context == null) {
            return false;
        }

        // Every accessor opens this same "taolive" file, so all keys share one namespace. A key
        // written as one type and read with another typed getter throws ClassCastException.
        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // SharedPreferences treats a null value as a removal of the key, so a later getString2
        // returns "".
        editor.putString(key, value);
        // apply() returns at once. The new value is readable right away, but the disk write
        // happens later and can be lost if the process dies first.
        editor.apply();
    }

    public static String getString2(Context context, String key) {
        if (context == null) {
            // A null Context and a missing key both give "". Use contains2 or getStringOrDefault
            // when a stored "" must be told apart from no entry.
            return "";
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        if (context == null) {
            // Here the caller's defaultValue covers both a null Context and a missing key, e.g.
            // getStringOrDefault(null, k, "x") returns "x".
            return defaultValue;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // A boolean written here is read back with getBoolean2 or getBooleanOrDefault. Reading the
        // same key with getString2 would hit a type mismatch.
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean2(Context context, String key) {
        if (context == null) {
            // A null Context and a missing key both give false, so false alone doesn't show
            // whether anything was stored.
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        if (context == null) {
            // A null Context gives false whatever defaultValue is: getBooleanOrDefault(null, k,
            // true) returns false. Only a missing key yields defaultValue.
            return false;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong2(Context context, String key) {
        if (context == null) {
            // A null Context and a missing key both return 0, so a stored 0 looks the same as
            // absence.
            return 0;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Ints written here must be read with getInt2 or getInt, not getLong2. The file keeps the
        // Integer type, and a long read of it throws.
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // A float stored here must be read with getFloat2, since float and int entries are
        // different types in the file.
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 同步
     */
    public static void putIntSync(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit() writes to disk on the calling thread before returning. The value is therefore
        // saved even if the process dies right after, at the cost of blocking the caller. Its
        // boolean result is not passed on.
        editor.commit();
    }

    public static int getInt2(Context context, String key, int defaultValue) {
        if (context == null) {
            // A null Context returns 0, not defaultValue: getInt2(null, k, 5) gives 0, while a
            // valid Context with a missing key gives 5.
            return 0;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static float getFloat2(Context context, String key, float defaultValue) {
        if (context == null) {
            // As in getInt2, a null Context gives 0 and not defaultValue. Only a missing key with
            // a valid Context returns defaultValue.
            return 0;
        }

        SharedPreferences pref = context.getSharedPreferences("taolive", Context.MODE_PRIVATE);
        return pref.getFloat(key, defaultValue);
    }

    /** The name MainActivity2 and ActionUtils call for {@link #getBoolean2}. */
    public static boolean getBoolean(Context context, String key) {
        // The result is the same as getBoolean2's, including false both for a null Context and for
        // a missing key.
        return getBoolean2(context, key);
    }

    /** The name the prefetch manager and others call for {@link #getString2}. */
    public static String getString(Context context, String key) {
        // The result is the same as getString2's, so "" comes back both for a null Context and for
        // a missing key.
        return getString2(context, key);
    }

    /** The name the setting popups call for {@link #getInt2}. */
    public static int getInt(Context context, String key, int defaultValue) {
        // Because this delegates to getInt2, a null Context yields 0 even when defaultValue is
        // something else.
        return getInt2(context, key, defaultValue);
    }
}
