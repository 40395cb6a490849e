/*
 * Keeps small settings in one private preferences file named "taolive", through static typed
 * setters and getters. Each method first checks for a null Context, then gets the file through
 * getSharedPreferences and reads or writes a single key. Most setters write through an Editor with
 * apply, which saves in the background. setIntSync commits synchronously instead. The string
 * constants are the key names that callers pass in. The helper never builds, checks or joins keys
 * itself, so a key is stored exactly as the caller gives it.
 */
package com.taobao.pelrerix_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static and the class holds no state of its own. Each call reaches the preference
 * file again through the Context it is given.
 */
public class SharedPreferencesHelper {

    /**
     * Stored data is found by each constant's string value, not its name. Renaming a constant is
     * harmless, but changing a value leaves anything saved under the old string unreachable. All
     * keys share one file, so two constants with the same value would overwrite each other.
     */
    public static final String KEY_LIVE_QUALITY_SCORE_TIPS = "quality_score_show";
    public static final String KEY_CHECK_SHOW_TIMESTAMP = "taolive_check_show_timestamp";
    public static final String KEY_TIMEMOVING_DEL_HINT_SHOW = "taolive_timemoving_del_hintshow";
    public static final String KEY_ASSISTANT_POP_SHOW = "taolive_assistant_popshow";
    public static final String KEY_ASSISTANT_HINT_SHOW = "taolive_assistant_hintshow";
    public static final String KEY_LIVE_SEARCH_HISTORY = "live_search_history";
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOS = "localmedia_videos";
    public static final String KEY_LIVE_LOCALMEDIA_VIDEOID = "localmedia_videoId";
    public static final String KEY_LIVE_LOCALMEDIA_RATIO = "localmedia_ratio";
    public static final String KEY_LIVE_LOCALMEDIA_BIND_LIVEID = "localmedia_bind_liveId";
    public static final String KEY_LIVE_LOCALMEDIA_BASE = "localmedia_base";
    public static final String KEY_LIVE_LOCALMEDIA_PATH = "localmedia_path";
    public static final String KEY_LIVE_COLUMN_ID = "live_column_id";
    public static final String KEY_LIVE_CHANNEL_ID = "live_channel_id";
    public static final String KEY_DATA_TIPS2 = "data_tips2";
    public static final String KEY_BEAUTY_NO_FILTER = "beauty_no_filter";
    /**
     * Values ending in an underscore look like prefixes. The methods below store under exactly the
     * key passed, so any suffix has to be added to the string before the call.
     */
    public static final String KEY_HIT_GH = "hit_gh_on_";
    public static final String KEY_HIT_MAKEUP = "hit_makeup_on_";
    public static final String KEY_HIT_FILTER = "hit_filter_on_";
    public static final String KEY_MANUAL_FOCUS_CHECKED = "manual_focus_checked";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_HOMEPAGE_ENABLE_FRETURED = "homepage_enable_featured";
    public static final String KEY_LIVE_CHANNEL = "live_channel";
    public static final String KEY_LIVE_PGC = "live_pcg";
    public static final String KEY_LIVE_PROMPT = "no_prompt";
    public static final String KEY_LIVE_BRIGHTNESS = "live_brightness";
    public static final String KEY_LIVE_IS_HD = "live_is_hd";
    public static final String KEY_LIVE_BXB_SHOW = "live_bxb_show";
    public static final String KEY_LIVE_PURITY_SETTING = "live_purity_setting";
    public static final String KEY_LIVE_LEVEL_ALREADY_SHOW = "live_level_already_show";
    public static final String KEY_LIVE_SCREEN_IS_LANDSCAPE = "live_screen_is_landscape";

    public static final String KEY_LIVE_SWITCH_720 = "live_switch_720";
    public static final String KEY_LIVE_SWITCH_MIRROR = "live_switch_mirror";
    public static final String KEY_LIVE_MUSIC_MODE2 = "live_music_mode2";
    public static final String KEY_1080P = "1080p";
    public static final String KEY_LIVE_BXB_TASK_SHOW = "live_bxb_task_show";

    public static final String KEY_LIVE_NEW_ITEM_TIPS = "new_item_live";
    /**
     * In this block the stored key is the same text as the constant's name.
     */
    public static final String I_BIGEYE_FACTOR = "I_BIGEYE_FACTOR";
    public static final String I_CUTCHEEK_FACTOR = "I_CUTCHEEK_FACTOR";
    public static final String I_THINMANDIBLE_FACTOR = "I_THINMANDIBLE_FACTOR";
    public static final String I_LONGFACE_FACTOR = "I_LONGFACE_FACTOR";
    public static final String I_EYEHEIGHT_FACTOR = "I_EYEHEIGHT_FACTOR";
    public static final String I_VFACE_FACTOR = "I_VFACE_FACTOR";
    public static final String I_CUTFACE_FACTOR = "I_CUTFACE_FACTOR";
    public static final String I_THINFACE_FACTOR = "I_THINFACE_FACTOR";
    public static final String I_HIGHERJAW_FACTOR = "I_HIGHERJAW_FACTOR";
    public static final String I_LOWERJAW_FACTOR = "I_LOWERJAW_FACTOR";
    public static final String I_THINFACE_BOY_FACTOR = "I_THINFACE_BOY_FACTOR";
    public static final String I_THINFACE_GIRL_FACTOR = "I_THINFACE_GIRL_FACTOR";
    public static final String I_LONGNOSE_FACTOR = "I_LONGNOSE_FACTOR";
    public static final String I_THINNOSE_FACTOR = "I_THINNOSE_FACTOR";
    public static final String I_NASAL_FACTOR = "I_NASAL_FACTOR";
    public static final String I_NOSEWING_FACTOR = "I_NOSEWING_FACTOR";
    public static final String I_NOSEBRIDGE_FACTOR = "I_NOSEBRIDGE_FACTOR";
    public static final String I_NOSEALL_FACTOR = "I_NOSEALL_FACTOR";
    public static final String I_FOREHEAD_FACTOR = "I_FOREHEAD_FACTOR";
    public static final String I_NOSETIPHEIGHT_FACTOR = "I_NOSETIPHEIGHT_FACTOR";
    public static final String I_LIP_FACTOR = "I_LIP_FACTOR";
    public static final String I_NOSETIP_FACTOR = "I_NOSETIP_FACTOR";
    public static final String I_EYEANGLE1_FACTOR = "I_EYEANGLE1_FACTOR";
    public static final String I_EYEANGLE2_FACTOR = "I_EYEANGLE2_FACTOR";
    public static final String I_LOWEYELID_FACTOR = "I_LOWEYELID_FACTOR";
    public static final String I_CANTHUS1_FACTOR = "I_CANTHUS1_FACTOR";
    public static final String I_CANTHUS_FACTOR = "I_CANTHUS_FACTOR";
    public static final String I_PUPIL_FACTOR = "I_PUPIL_FACTOR";
    public static final String I_EYETDANGLE_FACTOR = "I_EYETDANGLE_FACTOR";
    public static final String I_INNERCANTHUS_FACTOR = "I_INNERCANTHUS_FACTOR";
    public static final String I_OUTERCANTHUS_FACTOR = "I_OUTERCANTHUS_FACTOR";
    public static final String I_EYEBROWHEIGHT_FACTOR = "I_EYEBROWHEIGHT_FACTOR";
    public static final String I_EYEBROWTHICK_FACTOR = "I_EYEBROWTHICK_FACTOR";
    public static final String I_THINJAW_FACTOR = "I_THINJAW_FACTOR";
    public static final String I_MOUTHHEIGHT_FACTOR = "I_MOUTHHEIGHT_FACTOR";
    public static final String I_CALVARIA_FACTOR = "I_CALVARIA_FACTOR";
    public static final String I_NASALHEIGHT_FACTOR = "I_NASALHEIGHT_FACTOR";
    public static final String I_PHILTRUM_FACTOR = "I_PHILTRUM_FACTOR";
    public static final String I_MOUTHSIZE_FACTOR = "I_MOUTHSIZE_FACTOR";
    public static final String I_MOUTHWIDTH_FACTOR = "I_MOUTHWIDTH_FACTOR";
    public static final String I_SMILEMOUTH_FACTOR = "I_SMILEMOUTH_FACTOR";

    public static final String KEY_LIVE_ANONYMOUS_UN_GUIDE = "anonymous_un_guide";
    public static final String KEY_LIVE_GREENSCREEN_UN_GUIDE = "greenscreen_un_guide";
    public static final String KEY_LIVE_DECORATE_UN_GUIDE = "decorate_un_guide";
    public static final String KEY_LIVE_LOCALMEDIA_UN_GUIDE = "localmedia_un_guide";

    /**
     * The "kb_" start is only part of the key text. These entries live in the same "taolive" file
     * as every other key.
     */
    public static final String KEY_KB_SKIN_WHITEN_PREFIX = "kb_skin_whiten_";
    public static final String KEY_KB_SKIN_RESOLUTION_PREFIX = "kb_skin_resolution_";
    public static final String KEY_KB_SKIN_SHARPEN_PREFIX = "kb_skin_sharpen_";
    public static final String KEY_KB_SKIN_SHARPEN_REAL_PREFIX = "kb_skin_sharpen_real_";
    public static final String KEY_KB_SKIN_BUFF_PREFIX = "kb_skin_buff_";
    public static final String KEY_KB_COVER_PREFIX = "kb_cover_B_";
    public static final String KEY_KB_COVER_169_PREFIX = "kb_cover_169_";
    public static final String KEY_KB_TITLE_PREFIX = "kb_title_";
    /**
     * Some _PREFIX constants, such as this one and the hint keys below, have no trailing
     * separator. Anything a caller adds to them is joined on directly.
     */
    public static final String KEY_KB_DESC_BOBAO_PREFIX = "kb_desc_bobao_prefix";
    public static final String KEY_KB_CHANNEL_PREFIX = "kb_channel_";
    public static final String KEY_KB_CHANNEL_NAME_PREFIX = "kb_channel_name_";
    public static final String KEY_KB_COLUMN_PREFIX = "kb_column_";
    public static final String KEY_KB_COLUMN_NAME_PREFIX = "kb_column_name_";
    public static final String KEY_KB_INTRO_PREFIX = "kb_intro_";
    public static final String KEY_KB_GAME_LANDSCAPE_ON_PREFIX = "kb_game_landscape_on_";
    public static final String KEY_KB_BEAUTY_ALPHA_PREFIX = "kb_beauty_alpha_";
    public static final String KEY_KB_BEAUTYFILTER_ON_PREFIX = "kb_beautyfilter_on_";
    public static final String KEY_KB_BEAUTY_ON_PREFIX = "kb_beauty_on_";
    public static final String KEY_KB_BEAUTY_FACE_ENABLE = "kb_beauty_face_enable";
    public static final String KEY_KB_BEAUTY_ID_PREFIX = "kb_beauty_id_";
    public static final String KEY_KB_BEAUTY_TAG_ID_PREFIX = "kb_beauty_tag_id_";
    public static final String KEY_KB_FILTER_ALPHA_PREFIX = "kb_filter_alpha_";
    public static final String KEY_KB_FILTER_TAG_ID_PREFIX = "kb_filter_tag_id_";
    public static final String KEY_KB_FILTER_ID_PREFIX = "kb_filter_id_";
    public static final String KEY_KB_MAKE_UP_ID_PREFIX = "kb_makeup_id_";
    public static final String KEY_KB_MAKE_UP_ALPHA_PREFIX = "kb_makeup_alpha_id_";
    public static final String KEY_KB_MAKE_UP_VAULE_PREFIX = "kb_makeup_value_";
    public static final String KEY_KB_MAKE_UP_LUT_ALPHA_PREFIX = "kb_makeup_lut_alpha_id_";
    public static final String KEY_KB_MAKE_UP_LUT_VAULE_PREFIX = "kb_makeup_lut_value_id_";
    public static final String KEY_KB_PURITY_UPLOAD_PREFIX = "kb_purity_upload_";
    public static final String KEY_KB_PURITY_RECORD_PREFIX = "kb_purity_record_";
    public static final String KEY_KB_PREFER_FRONT_CAMERA_PREFIX = "kb_prefer_front_camera_";
    public static final String KEY_KB_PREFER_GAME_INNER_VOICE_PREFIX = "kb_prefer_game_inner_voice_";
    public static final String KEY_KB_PREFER_NORMAL_INNER_VOICE_PREFIX = "kb_prefer_normal_inner_voice_";
    public static final String KEY_KB_BOBAO_LINK_CALL_PREFIX = "kb_bobao_link_call_";
    public static final String KEY_KB_BOBAO_CHAT_PREFIX = "kb_bobao_chat_";
    public static final String KEY_KB_BOBAO_ENTER_ROOM_PREFIX = "kb_bobao_enter_room_";
    public static final String KEY_KB_BOBAO_TOTAL_PREFIX = "kb_bobao_total_";
    public static final String KEY_KB_BOBAO_INTELLIGENT_PREFIX = "kb_bobao_intelligent_swicth_";
    public static final String KEY_KB_ENABLE_NOTICE2_PREFIX = "kb_shape_enable_notice2";
    public static final String KEY_KB_GAME_DEFINITION_STR_PREFIX = "kb_game_definition_str_";

    /**
     * The stored string differs from the constant's name (it reads SHAPE2). When looking for saved
     * data, search by the value.
     */
    public static final String KEY_KB_SHAPE_ID_PREFIX = "KEY_KB_SHAPE2_ID_PREFIX";
    public static final String KEY_KB_SHAPE_DETAIL_ID_PREFIX = "KEY_KB_SHAPE_DETAIL_ID_PREFIX";
    public static final String KEY_KB_COVER_SER = "kb_cover_ser";
    public static final String KEY_KB_LOCAL_SER = "kb_local_ser";
    public static final String KEY_KB_COVER_EFFECTTIME = "kb_cover_effecttime";

    public static final String KEY_KB_BEAUTY_UPDATE_TIP_PREFIX = "kb_beauty_update_tip_on_";

    public static final String KEY_KB_ASSISTANT_TAB_CHECK = "kb_assistant_tab_check";

    public static final String KEY_KB_NOTIFICATION_REQUEST_PREFIX = "kb_notification_request_notice2";

    public static final String KEY_KB_HINT_BOBAO_PREFIX = "kb_hint_bobao_prefix";
    public static final String KEY_KB_HINT_BOBAO_LIVE_PREFIX = "kb_hint_bobao_live_prefix";
    public static final String KEY_KB_HINT_BEAUTY_PREFIX = "kb_hint_beauty_prefix";
    public static final String KEY_KB_HINT_PURTY_PREFIX = "kb_hint_purty_prefix";
    public static final String KEY_KB_HINT_MUSIC_PREFIX = "kb_hint_music_prefix";
    public static final String KEY_KB_HINT_MEDIA_PREFIX = "kb_hint_media_prefix";
    public static final String KEY_KB_HINT_NEW_TOOLS_PREFIX = "kb_hint_new_tools_prefix";
    public static final String KEY_MESSAGE_NOTICE_MUSIC_PREFIX = "message_notice_music_prefix";
    public static final String KEY_MESSAGE_NOTICE_VIBRATOR_PREFIX = "message_notice_vibrator_prefix";
    public static final String KEY_SHOW_PUBLISH_HINT_PREFIX = "show_new_publish_hint_";
    public static final String KEY_SHOW_GUIDE_DESC_PREFIX = "show_new_guide_desc_";

    public static final String KEY_KB_FANS_COUNT_LONG = "kb_fans_count_long";

    public static final String KEY_KB_DATA_BOARD_GUIDE =  "kb_data_board_guide";
    public static final String KEY_KB_NEW_USER_UPLOAD_KANDIAN_GUIDE = "kb_new_user_upload_timemoving_guide";
    public static final String KEY_MAIN_PHONE_PERMISSION_CHECKED = "kb_main_phone_permission_checked";
    public static final String KEY_KB_NEW_GOODS_GUIDE = "kb_new_goods_guide";


    /**
     * Does nothing when context is null, and the caller gets no sign that nothing was saved. apply
     * updates the in-memory map at once, so an immediate getString already sees the value. The
     * disk write happens in the background, so a process killed before it finishes can lose the
     * value. A null value removes the key, as putString defines.
     */
    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" both when context is null and when the key is absent. A missing entry therefore
     * looks the same as a saved empty string. To tell them apart, pass a distinct default to the
     * three-argument overload.
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(key, "");
    }

    /**
     * A null context or a missing key both give back defaultValue, including a null defaultValue.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Written with apply, like setString, so it is visible to readers at once and reaches disk
     * later.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * An absent key and a null context both read as false, so a flag kept here counts as off until
     * it is first set to true.
     */
    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(key, false);
    }

    /**
     * A missing key returns defaultValue. For example, getBoolean(ctx, KEY_LIVE_IS_HD, true) gives
     * true until setBoolean writes false for that key.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * A key must be read back with the getter for the type it was written as. Reading this long
     * with getInt or getString makes SharedPreferences throw ClassCastException.
     */
    public static void setLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * There is no overload with a default. A key never written and a null context both give 0,
     * which looks the same as a stored 0.
     */
    public static long getLong(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getLong(key, 0);
    }


    /**
     * Returns before the value reaches disk. Use setIntSync when the write must finish before the
     * caller goes on.
     */
    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stored as a float, so it can be read back only through getFloat. SharedPreferences does not
     * convert between int and float when reading.
     */
    public static void setFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * commit writes to disk on the calling thread and blocks until it is done, so calling this on
     * the main thread can stall the UI. commit's boolean result is not passed back to the caller.
     */
    public static void setIntSync(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key gives defaultValue, for example getInt(ctx, key, -1) returns -1 for an unset
     * key. A key stored as another type throws ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * A missing key gives defaultValue. A key written with setInt is not readable here, because
     * SharedPreferences does not convert int to float.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Each call asks for the same "taolive" file. Android caches one SharedPreferences object per
     * name in a process, so every method here works on the same loaded object and sees the others'
     * writes. MODE_PRIVATE limits access to this app.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("taolive",
                Context.MODE_PRIVATE);
    }
}
