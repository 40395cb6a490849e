/*
 * Builds the list of chat input bar items for a conversation from JSON in the
 * "mpm_configcenter_switch" config namespace, falling back to JSON embedded in this class. The
 * static block snapshots one default JSON per built-in key into defaultValueMap and a parse type
 * into defaultBizTypeMap. preload parses four of those keys into cache and registers an
 * OrangeConfig listener that re-parses every cached key when the config version changes. get tries
 * per-conversation and per-type keys first, then defaultValueMap, then a cached or freshly parsed
 * list chosen by the numeric range of targetType. parseChatInputItemVOList turns each JSON object
 * into a ChatInputItemVO and resolves icon names to resources through identifierByNameCache.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.compat.GroupBizType;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static; the instance method get(int) only forwards to the static lookup, so every
 * instance behaves the same.
 */
public class InputConfigManager {
    private static final String TAG = "InputConfigManager";

    /**
     * Raw iconType values read from the JSON; parseChatInputItemVOList folds 0 and 1 to item icon
     * type 0, and 2 and 3 to 2. Local (0) is the only type whose iconURL is looked up as a
     * drawable by name, and only when it is not a network URL.
     */
    private static final int ICON_LOCAL = 0;
    private static final int ICON_REMOTE = 1;
    /**
     * Both font values render the same way: iconURL and selectIconURL are looked up as string
     * resources with the "uik_icon_" prefix.
     */
    private static final int ICON_FONT_2 = 2;
    private static final int ICON_FONT_3 = 3;


    /**
     * Maps a config key to the JSON text used as a last-resort default; filled by the static block
     * and by configDefault, and read by get and by the config listener. Values are captured once
     * at class load, so later config changes reach callers only through the fresh getConfig calls
     * that use these values as fallback.
     */
    private static final Map<String, String> defaultValueMap = new HashMap<>(8);
    /**
     * Holds the targetType passed to the parser when the listener re-parses a cached key. Only the
     * four keys that preload caches have entries, and every cached key needs one, because the
     * listener unboxes the value it gets here.
     */
    private static final Map<String, Integer> defaultBizTypeMap = new HashMap<>(8);

    /**
     * Config keys inside the "mpm_configcenter_switch" namespace, each with an embedded default
     * JSON below. None of them has the numeric form built by ofInputConfigKey, so get reaches them
     * only through its range-based fallbacks.
     */
    private static final String KEY_CONFIG_SINGLE = "mpm_chat_input_ccsingle_default";
    private static final String KEY_CONFIG_GROUP = "mpm_chat_input_ccgroup_default";
    private static final String KEY_CONFIG_WX = "mpm_chat_input_bc_default";
    private static final String KEY_CONFIG_LIGHT_SHOP = "mpm_chat_input_light_shop_default";
    private static final String KEY_CONFIG_OFFICIAL = "mpm_chat_input_official_default";
    private static final String KEY_CONFIG_SUBSCRIBE_OFFICIAL = "mpm_chat_input_official_subscribe";
    private static final String KEY_CONFIG_DT = "mpm_chat_input_dingtalk_default";

    /**
     * Each default is a JSON array of item objects with iconType, iconURL, optional selectIconURL,
     * title, actionName, position and actionURL, the fields parseChatInputItemVOList reads. The
     * "${...}" placeholders in actionURL are passed on as text; this class does not fill them in.
     */
    private static final String DEFAULT_SINGLE =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"sound_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"voice\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"goods_light\",\n" +
                            "        \"selectIconURL\": \"goods_light\",\n" +
                            "        \"title\": \"宝贝\",\n" +
                            "        \"actionName\": \"url\",\n" +
                            "        \"position\": 5,\n" +
                            "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"shop_fill\",\n" +
                            "        \"title\": \"店铺\",\n" +
                            "        \"actionName\": \"shopItem\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"video_fill\",\n" +
                            "        \"title\": \"短视频\",\n" +
                            "        \"actionName\": \"shortvideo\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"redpacket_fill\",\n" +
                            "        \"title\": \"红包\",\n" +
                            "        \"actionName\": \"redpacket\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"profile_fill\",\n" +
                            "        \"title\": \"个人名片\",\n" +
                            "        \"actionName\": \"feedCards\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";
    /**
     * Matches DEFAULT_SINGLE item for item, but it is a separate constant under a separate key, so
     * changing one leaves the other unchanged.
     */
    private static final String DEFAULT_GROUP =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"sound_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"voice\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"goods_light\",\n" +
                            "        \"selectIconURL\": \"goods_light\",\n" +
                            "        \"title\": \"宝贝\",\n" +
                            "        \"actionName\": \"url\",\n" +
                            "        \"position\": 5,\n" +
                            "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"shop_fill\",\n" +
                            "        \"title\": \"店铺\",\n" +
                            "        \"actionName\": \"shopItem\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"video_fill\",\n" +
                            "        \"title\": \"短视频\",\n" +
                            "        \"actionName\": \"shortvideo\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"redpacket_fill\",\n" +
                            "        \"title\": \"红包\",\n" +
                            "        \"actionName\": \"redpacket\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"profile_fill\",\n" +
                            "        \"title\": \"个人名片\",\n" +
                            "        \"actionName\": \"feedCards\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";

    /**
     * Differs from DEFAULT_SINGLE: it has no shop or profile card item and adds a location item
     * with actionName "position" at position 3.
     */
    private static final String DEFAULT_WX =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"sound_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"voice\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"goods_light\",\n" +
                            "        \"selectIconURL\": \"goods_light\",\n" +
                            "        \"title\": \"宝贝\",\n" +
                            "        \"actionName\": \"url\",\n" +
                            "        \"position\": 5,\n" +
                            "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"video_fill\",\n" +
                            "        \"title\": \"短视频\",\n" +
                            "        \"actionName\": \"shortvideo\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"redpacket_fill\",\n" +
                            "        \"title\": \"红包\",\n" +
                            "        \"actionName\": \"redpacket\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"location_fill\",\n" +
                            "        \"title\": \"位置\",\n" +
                            "        \"actionName\": \"position\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";

    /**
     * Holds only four items: no voice button and no goods link, just emotion and plus, with photo
     * and album entries at position 3.
     */
    private static final String DEFAULT_LIGHT_SHOP =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";

    /**
     * Holds a "close" item with iconType 2 at position 0, next to voice, which is also at position
     * 0. Both are kept, because the parser neither sorts nor removes duplicates by position.
     */
    private static final String DEFAULT_OFFICIAL =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"sound_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"voice\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"round_down\",\n" +
                            "        \"selectIconURL\": \"round_down\",\n" +
                            "        \"actionName\": \"close\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"video_fill\",\n" +
                            "        \"title\": \"短视频\",\n" +
                            "        \"actionName\": \"shortvideo\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";

    /**
     * Holds a single emotion item; get uses it for targetType 20203 only.
     */
    private static final String SUBSCRIBE_OFFICIAL =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    }\n" +
                            "]";

    /**
     * Same as DEFAULT_WX minus the goods link and red packet items.
     */
    private static final String DEFAULT_DTALK =
                    "[\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"sound_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"voice\",\n" +
                            "        \"position\": 0\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"emoji_light\",\n" +
                            "        \"selectIconURL\": \"keyboard_light\",\n" +
                            "        \"actionName\": \"emotion\",\n" +
                            "        \"position\": 1\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 0,\n" +
                            "        \"iconURL\": \"plus_normal\",\n" +
                            "        \"selectIconURL\": \"plus_selected\",\n" +
                            "        \"actionName\": \"plus\",\n" +
                            "        \"position\": 2\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"camera_fill\",\n" +
                            "        \"title\": \"拍照\",\n" +
                            "        \"actionName\": \"takephoto\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"pic_fill\",\n" +
                            "        \"title\": \"相册\",\n" +
                            "        \"actionName\": \"album\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"video_fill\",\n" +
                            "        \"title\": \"短视频\",\n" +
                            "        \"actionName\": \"shortvideo\",\n" +
                            "        \"position\": 3\n" +
                            "    },\n" +
                            "    {\n" +
                            "        \"iconType\": 2,\n" +
                            "        \"iconURL\": \"location_fill\",\n" +
                            "        \"title\": \"位置\",\n" +
                            "        \"actionName\": \"position\",\n" +
                            "        \"position\": 3\n" +
                            "    }\n" +
                            "]";

    /**
     * Two items, voice and emotion, both with iconType 2, so they are rendered from "uik_icon_"
     * string resources rather than drawables. get returns this list only when targetId is "-2",
     * and ignores all config in that case.
     */
    private static final String DEFAULT_DEGRADE =
                    "[{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"voice\",\"position\":0},{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\",\"actionName\":\"emotion\",\"position\":1}]";

    static {
        // Each default is whatever the config center returns at class load, or the embedded JSON
        // if it returns nothing. Later fallbacks and configDefault overrides work on this
        // snapshot.
        defaultValueMap.put(KEY_CONFIG_SINGLE, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, DEFAULT_SINGLE));
        defaultValueMap.put(KEY_CONFIG_GROUP, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, DEFAULT_GROUP));
        defaultValueMap.put(KEY_CONFIG_WX, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, DEFAULT_WX));
        defaultValueMap.put(KEY_CONFIG_DT, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, DEFAULT_DTALK));
        defaultValueMap.put(KEY_CONFIG_LIGHT_SHOP, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_LIGHT_SHOP, DEFAULT_LIGHT_SHOP));
        defaultValueMap.put(KEY_CONFIG_OFFICIAL, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_OFFICIAL, DEFAULT_OFFICIAL));
        defaultValueMap.put(KEY_CONFIG_SUBSCRIBE_OFFICIAL, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SUBSCRIBE_OFFICIAL, SUBSCRIBE_OFFICIAL));
        // The listener passes these targetType values to the parser when it re-parses cached
        // lists. They match the literals preload uses, so a re-parse yields the same kind of list
        // as the first parse.
        defaultBizTypeMap.put(KEY_CONFIG_SINGLE, Integer.parseInt("10001"));
        // GroupBizType.common.code() must parse as an int; otherwise class initialization fails
        // with NumberFormatException.
        defaultBizTypeMap.put(KEY_CONFIG_GROUP, Integer.parseInt(GroupBizType.common.code()));
        defaultBizTypeMap.put(KEY_CONFIG_DT, Integer.parseInt("12001"));
        defaultBizTypeMap.put(KEY_CONFIG_WX, Integer.parseInt("11001"));
    }

    /**
     * 业务可以自定义各种BIZ_TYPE
     */
    public static void configDefault(String type, String config) {
        // Registers or replaces the default JSON for a key. For get to use it directly, the key
        // must have the form ofInputConfigKey builds, e.g. "mpm_chat_input_10001" or
        // "mpm_chat_input_10001_abc". Replacing a built-in key also changes the JSON the listener
        // re-parses into cache. It does not change preload's first parse, which uses its own
        // inline literals.
        defaultValueMap.put(type, config);
    }

    /**
     * Maps a "drawbale_" or "string_" prefixed key (package plus name) to a resource id, including
     * 0 for names that are not found. Misses are not looked up again while they stay among the 20
     * most recent entries, and both resource lookups share these 20 slots.
     */
    private static LruCache<String, Integer> identifierByNameCache = new LruCache<>(20);

    /**
     * Must run for cache to hold anything and for the listener to exist. Without it get still
     * works, but every range fallback parses JSON anew. The inline defaults here are separate from
     * the constants and from defaultValueMap, so configDefault has no effect on these first
     * parses.
     */
    public static void preload() {
        // The listener walks only keys already present in cache, so it refreshes exactly the four
        // keys put below.
        listening();
        // Parsed once with targetType 10001 whoever the caller is, so any parser behaviour that
        // depends on targetType is fixed at this value for everyone who gets this cached list.
        cache.put(KEY_CONFIG_SINGLE, InputConfigManager.parseChatInputItemVOList(
                Integer.parseInt("10001"),
                ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE,
                        "[\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"sound_light\",\n" +
                                "        \"selectIconURL\": \"keyboard_light\",\n" +
                                "        \"actionName\": \"voice\",\n" +
                                "        \"position\": 0\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"emoji_light\",\n" +
                                "        \"selectIconURL\": \"keyboard_light\",\n" +
                                "        \"actionName\": \"emotion\",\n" +
                                "        \"position\": 1\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"plus_normal\",\n" +
                                "        \"selectIconURL\": \"plus_selected\",\n" +
                                "        \"actionName\": \"plus\",\n" +
                                "        \"position\": 2\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"goods_light\",\n" +
                                "        \"selectIconURL\": \"goods_light\",\n" +
                                "        \"title\": \"宝贝\",\n" +
                                "        \"actionName\": \"url\",\n" +
                                "        \"position\": 5,\n" +
                                "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"shop_fill\",\n" +
                                "        \"title\": \"店铺\",\n" +
                                "        \"actionName\": \"shopItem\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"camera_fill\",\n" +
                                "        \"title\": \"拍照\",\n" +
                                "        \"actionName\": \"takephoto\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"pic_fill\",\n" +
                                "        \"title\": \"相册\",\n" +
                                "        \"actionName\": \"album\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"video_fill\",\n" +
                                "        \"title\": \"短视频\",\n" +
                                "        \"actionName\": \"shortvideo\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"redpacket_fill\",\n" +
                                "        \"title\": \"红包\",\n" +
                                "        \"actionName\": \"redpacket\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"profile_fill\",\n" +
                                "        \"title\": \"个人名片\",\n" +
                                "        \"actionName\": \"feedCards\",\n" +
                                "        \"position\": 3\n" +
                                "    }\n" +
                                "]")));
        // Same pattern for the group key, parsed with the code of GroupBizType.common as
        // targetType.
        cache.put(KEY_CONFIG_GROUP, InputConfigManager.parseChatInputItemVOList(
                Integer.parseInt(GroupBizType.common.code()),
                ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP,
                        "[\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"sound_light\",\n" +
                                "        \"selectIconURL\": \"keyboard_light\",\n" +
                                "        \"actionName\": \"voice\",\n" +
                                "        \"position\": 0\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"emoji_light\",\n" +
                                "        \"selectIconURL\": \"keyboard_light\",\n" +
                                "        \"actionName\": \"emotion\",\n" +
                                "        \"position\": 1\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"plus_normal\",\n" +
                                "        \"selectIconURL\": \"plus_selected\",\n" +
                                "        \"actionName\": \"plus\",\n" +
                                "        \"position\": 2\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 0,\n" +
                                "        \"iconURL\": \"goods_light\",\n" +
                                "        \"selectIconURL\": \"goods_light\",\n" +
                                "        \"title\": \"宝贝\",\n" +
                                "        \"actionName\": \"url\",\n" +
                                "        \"position\": 5,\n" +
                                "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"shop_fill\",\n" +
                                "        \"title\": \"店铺\",\n" +
                                "        \"actionName\": \"shopItem\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"camera_fill\",\n" +
                                "        \"title\": \"拍照\",\n" +
                                "        \"actionName\": \"takephoto\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"pic_fill\",\n" +
                                "        \"title\": \"相册\",\n" +
                                "        \"actionName\": \"album\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"video_fill\",\n" +
                                "        \"title\": \"短视频\",\n" +
                                "        \"actionName\": \"shortvideo\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"redpacket_fill\",\n" +
                                "        \"title\": \"红包\",\n" +
                                "        \"actionName\": \"redpacket\",\n" +
                                "        \"position\": 3\n" +
                                "    },\n" +
                                "    {\n" +
                                "        \"iconType\": 2,\n" +
                                "        \"iconURL\": \"profile_fill\",\n" +
                                "        \"title\": \"个人名片\",\n" +
                                "        \"actionName\": \"feedCards\",\n" +
                                "        \"position\": 3\n" +
                                "    }\n" +
                                "]")));
        // Caches the list for KEY_CONFIG_DT, parsed with targetType 12001; its inline default
        // matches DEFAULT_DTALK.
        cache.put(KEY_CONFIG_DT, InputConfigManager.parseChatInputItemVOList(Integer.parseInt("12001"), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, "[\n" +
                "    {\n" +
                "        \"iconType\": 0,\n" +
                "        \"iconURL\": \"sound_light\",\n" +
                "        \"selectIconURL\": \"keyboard_light\",\n" +
                "        \"actionName\": \"voice\",\n" +
                "        \"position\": 0\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 0,\n" +
                "        \"iconURL\": \"emoji_light\",\n" +
                "        \"selectIconURL\": \"keyboard_light\",\n" +
                "        \"actionName\": \"emotion\",\n" +
                "        \"position\": 1\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 0,\n" +
                "        \"iconURL\": \"plus_normal\",\n" +
                "        \"selectIconURL\": \"plus_selected\",\n" +
                "        \"actionName\": \"plus\",\n" +
                "        \"position\": 2\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 2,\n" +
                "        \"iconURL\": \"camera_fill\",\n" +
                "        \"title\": \"拍照\",\n" +
                "        \"actionName\": \"takephoto\",\n" +
                "        \"position\": 3\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 2,\n" +
                "        \"iconURL\": \"pic_fill\",\n" +
                "        \"title\": \"相册\",\n" +
                "        \"actionName\": \"album\",\n" +
                "        \"position\": 3\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 2,\n" +
                "        \"iconURL\": \"video_fill\",\n" +
                "        \"title\": \"短视频\",\n" +
                "        \"actionName\": \"shortvideo\",\n" +
                "        \"position\": 3\n" +
                "    },\n" +
                "    {\n" +
                "        \"iconType\": 2,\n" +
                "        \"iconURL\": \"location_fill\",\n" +
                "        \"title\": \"位置\",\n" +
                "        \"actionName\": \"position\",\n" +
                "        \"position\": 3\n" +
                "    }\n" +
                "]")));
        // Caches KEY_CONFIG_WX with targetType 11001. Only these four keys are cached, so the
        // light-shop, official and subscribe keys are parsed on each get that reaches them.
        cache.put(KEY_CONFIG_WX, InputConfigManager.parseChatInputItemVOList(Integer.parseInt("11001"), ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX,
                "[\n" +
                        "    {\n" +
                        "        \"iconType\": 0,\n" +
                        "        \"iconURL\": \"sound_light\",\n" +
                        "        \"selectIconURL\": \"keyboard_light\",\n" +
                        "        \"actionName\": \"voice\",\n" +
                        "        \"position\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 0,\n" +
                        "        \"iconURL\": \"emoji_light\",\n" +
                        "        \"selectIconURL\": \"keyboard_light\",\n" +
                        "        \"actionName\": \"emotion\",\n" +
                        "        \"position\": 1\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 0,\n" +
                        "        \"iconURL\": \"plus_normal\",\n" +
                        "        \"selectIconURL\": \"plus_selected\",\n" +
                        "        \"actionName\": \"plus\",\n" +
                        "        \"position\": 2\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 0,\n" +
                        "        \"iconURL\": \"goods_light\",\n" +
                        "        \"selectIconURL\": \"goods_light\",\n" +
                        "        \"title\": \"宝贝\",\n" +
                        "        \"actionName\": \"url\",\n" +
                        "        \"position\": 5,\n" +
                        "        \"actionURL\": \"https://goods-picker.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&ccode=${conversation_code}\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 2,\n" +
                        "        \"iconURL\": \"camera_fill\",\n" +
                        "        \"title\": \"拍照\",\n" +
                        "        \"actionName\": \"takephoto\",\n" +
                        "        \"position\": 3\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 2,\n" +
                        "        \"iconURL\": \"pic_fill\",\n" +
                        "        \"title\": \"相册\",\n" +
                        "        \"actionName\": \"album\",\n" +
                        "        \"position\": 3\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 2,\n" +
                        "        \"iconURL\": \"video_fill\",\n" +
                        "        \"title\": \"短视频\",\n" +
                        "        \"actionName\": \"shortvideo\",\n" +
                        "        \"position\": 3\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 2,\n" +
                        "        \"iconURL\": \"redpacket_fill\",\n" +
                        "        \"title\": \"红包\",\n" +
                        "        \"actionName\": \"redpacket\",\n" +
                        "        \"position\": 3\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"iconType\": 2,\n" +
                        "        \"iconURL\": \"location_fill\",\n" +
                        "        \"title\": \"位置\",\n" +
                        "        \"actionName\": \"position\",\n" +
                        "        \"position\": 3\n" +
                        "    }\n" +
                        "]")));
    }

    /**
     * 远程监听配置是否更新,
     */
    private static void listening() {
        // 加监听
        OrangeConfig.getInstance().registerListener(
                new String[] {"mpm_configcenter_switch"},
                (namespace, configs) -> {
                    // The version is compared with sLastVersion, so repeated notifications for the
                    // same version do nothing.
                    String version = configs.get("configVersion");
                    // An update is applied only when its version is new and its values are not
                    // marked as coming from a local cache, meaning "fromCache" is absent or the
                    // exact string "false". Example: version "5" with fromCache "true" is skipped
                    // and sLastVersion is left as it was, so a later non-cached "5" is still
                    // applied.
                    if (!version.equals(sLastVersion) && (configs.get("fromCache") == null || "false".equals(configs.get("fromCache")))) {
                        // The version is marked as seen before any key is re-parsed, so a re-parse
                        // that yields an empty or partial list is not repeated for the same
                        // version.
                        sLastVersion = version;
                        // Replaces values of existing keys while iterating the ConcurrentHashMap.
                        // Its weakly consistent iterator allows this without
                        // ConcurrentModificationException, and no keys are added, so the key set
                        // stays the four from preload.
                        for (Map.Entry<String, List<ChatInputItemVO>> entry : cache.entrySet()) {
                            // Reads the new config value and falls back to this key's default
                            // snapshot, which configDefault may have replaced.
                            String chatInputJson = ConfigCenterManager.getConfig("mpm_configcenter_switch", entry.getKey(), defaultValueMap.get(entry.getKey()));
                            // An empty value keeps the old cached list. A non-empty but malformed
                            // one still replaces it with whatever the parser managed to read,
                            // possibly an empty list, and get returns that empty list because it
                            // only checks for null.
                            if(!TextUtils.isEmpty(chatInputJson)) {
                                // The parse type comes from defaultBizTypeMap, not from whoever
                                // later calls get.
                                cache.put(entry.getKey(), parseChatInputItemVOList(defaultBizTypeMap.get(entry.getKey()), chatInputJson));
                            }
                        }
                    }
                },
                false
        );
    }

    /**
     * Parsed item lists by config key; written only by preload and the listener, and read by get.
     * get returns these list objects themselves, so a caller that modifies one changes what later
     * callers receive.
     */
    private static final ConcurrentHashMap<String, List<ChatInputItemVO>> cache = new ConcurrentHashMap<>(8);
    /**
     * Last config version the listener applied; it starts at "0", so an update whose version is
     * "0" is ignored.
     */
    private static String sLastVersion = "0";

    /**
     * Resolves the item list in a fixed order and returns the first non-empty result. It never
     * returns null, but it can return an empty list when all the JSON involved is empty or
     * unparseable.
     */
    public static List<ChatInputItemVO> get(int targetType, String targetId) {
        // The "-2" id bypasses every config lookup and the cache, and always yields the two-item
        // DEFAULT_DEGRADE list.
        if("-2".equals(targetId)){
            return parseChatInputItemVOList(targetType, InputConfigManager.DEFAULT_DEGRADE);
        }
        List<ChatInputItemVO> itemVOS = null;
        // Example: targetType 10001 with targetId "abc" gives "mpm_chat_input_10001_abc" here and
        // "mpm_chat_input_10001" on the next line. With an empty or null targetId the two keys are
        // equal, so the second lookup repeats the first.
        String inputConfigKey = ofInputConfigKey(targetType, targetId);
        String inputConfigCommonKey = ofInputConfigKey(targetType, null);
        // With an empty string as the default, a missing key parses to an empty list, and get
        // moves on to the next step instead of failing.
        itemVOS = parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", inputConfigKey, ""));
        // The per-type config is consulted only when the per-conversation one is missing or yields
        // no items; the two lists are never merged.
        if (CollectionUtil.isEmpty(itemVOS)) {
            itemVOS = parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", inputConfigCommonKey, ""));
        }
        // Only defaults registered through configDefault can match here, because none of the
        // built-in keys in defaultValueMap has the numeric form ofInputConfigKey builds.
        if (CollectionUtil.isEmpty(itemVOS) && defaultValueMap.containsKey(inputConfigKey)) {
            itemVOS = parseChatInputItemVOList(targetType, defaultValueMap.get(inputConfigKey));
        }

        // The per-conversation default wins over the per-type default, in the same order as the
        // two config lookups above.
        if (CollectionUtil.isEmpty(itemVOS) && defaultValueMap.containsKey(inputConfigCommonKey)) {
            itemVOS = parseChatInputItemVOList(targetType, defaultValueMap.get(inputConfigCommonKey));
        }
        // Past this point all four lookups produced nothing, and the numeric range of targetType
        // decides the list.
        if (itemVOS != null && itemVOS.size() != 0) {
            return itemVOS;
        }
        // The ranges are half-open: 10000 to 10999 here, 0 to 9999 for group, then 11000 to 11999,
        // 12000 to 12999 and 20000 to 29999. Anything else, including negatives and 13000 to
        // 19999, ends at the embedded DEFAULT_SINGLE.
        if (targetType >= 10000 && targetType < 11000) {
            // 10007 is the only value in this range routed to the light-shop key; every other
            // value, e.g. 10001 or 10999, takes KEY_CONFIG_SINGLE.
            if (targetType == 10007) {
                List<ChatInputItemVO> light_shop = cache.get(KEY_CONFIG_LIGHT_SHOP);
                if (light_shop != null) {
                    return light_shop;
                }
                // Reached whenever the light-shop list is not in cache. The config value is read
                // fresh and falls back to the snapshot in defaultValueMap.
                return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_LIGHT_SHOP, defaultValueMap.get(KEY_CONFIG_LIGHT_SHOP)));
            } else {
                // A cached list is returned even when it is empty, because only null triggers the
                // parse below.
                List<ChatInputItemVO> ccsingle = cache.get(KEY_CONFIG_SINGLE);
                if (ccsingle != null) {
                    return ccsingle;
                }
                // Without preload this parses on every call, and the fresh config value wins over
                // the snapshot default.
                return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SINGLE, defaultValueMap.get(KEY_CONFIG_SINGLE)));
            }
        } else if (targetType >= 0 && targetType < 10000) {
            // Every targetType from 0 to 9999 shares the one cached group list, which was parsed
            // with the code of GroupBizType.common.
            List<ChatInputItemVO> ccgroup = cache.get(KEY_CONFIG_GROUP);
            if (ccgroup != null) {
                return ccgroup;
            }
            return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_GROUP, defaultValueMap.get(KEY_CONFIG_GROUP)));
        } else if (targetType >= 11000 && targetType < 12000) {
            // Same cache-then-parse pattern for 11000 to 11999.
            List<ChatInputItemVO> wx = cache.get(KEY_CONFIG_WX);
            if (wx != null) {
                return wx;
            }
            return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_WX, defaultValueMap.get(KEY_CONFIG_WX)));
        } else if (targetType >= 12000 && targetType < 13000) {
            // Same pattern for 12000 to 12999, using KEY_CONFIG_DT.
            List<ChatInputItemVO> dt = cache.get(KEY_CONFIG_DT);
            if (dt != null) {
                return dt;
            }
            return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_DT, defaultValueMap.get(KEY_CONFIG_DT)));
        } else if (targetType >= 20000 && targetType < 30000) {
            // Official lists are never cached. Only 20203 gets the single-emotion subscribe list;
            // every other value from 20000 to 29999 gets the official list. Both are parsed with
            // the caller's targetType.
            if (targetType == Integer.parseInt("20203")) {
                return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_SUBSCRIBE_OFFICIAL, defaultValueMap.get(KEY_CONFIG_SUBSCRIBE_OFFICIAL)));
            }
            return parseChatInputItemVOList(targetType, ConfigCenterManager.getConfig("mpm_configcenter_switch", KEY_CONFIG_OFFICIAL, defaultValueMap.get(KEY_CONFIG_OFFICIAL)));
        } else {
            // Uses the embedded constant directly instead of the config center or defaultValueMap,
            // so neither remote config nor configDefault can change this fallback.
            return parseChatInputItemVOList(targetType, DEFAULT_SINGLE);
        }
    }

    /**
     * Same as the static lookup with an empty targetId, which makes both config keys the per-type
     * one.
     */
    public List<ChatInputItemVO> get(int targetType) {
        return get(targetType, "");
    }

    /**
     * Returns a new list on every call, empty for null or empty text. It never lets a
     * JSONException out: a parse error is logged, and the items read before the error are
     * returned.
     */
    public static List<ChatInputItemVO> parseChatInputItemVOList(int targetType, String config) {
        List<ChatInputItemVO> itemVOList = new ArrayList<>();
        // TextUtils.isEmpty covers both null and "", so missing config returns an empty list
        // without any logging.
        if (TextUtils.isEmpty(config)) {
            return itemVOList;
        }
        try {
            MessageLog.d(TAG, "parseChatInputItemVOList:" + config);
            // A null result from the parser is handled like an empty array.
            JSONArray jsonArray = JSON.parseArray(config);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Null elements are skipped and do not produce an item.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        // A missing iconType reads as 0, so the item is handled as a local image
                        // icon.
                        int iconType = jsonObject.getIntValue("iconType");
                        // item icon type: 0 for image icons, 2 for icon font
                        int itemIconType;
                        // Example: iconType 1 becomes 0 and iconType 3 becomes 2. A value such as
                        // 7 passes through unchanged, and the image branch below then handles it
                        // without resizing, using its iconURL as given.
                        switch (iconType) {
                            case ICON_LOCAL:
                            case ICON_REMOTE:
                                itemIconType = 0;
                                break;
                            case ICON_FONT_2:
                            case ICON_FONT_3:
                                itemIconType = 2;
                                break;
                            default:
                                itemIconType = iconType;
                                break;
                        }
                        // A missing position reads as 0 before it is mapped to ChatInputPosition.
                        int position = jsonObject.getIntValue("position");
                        // Below, only PANEL is told apart from the other positions. It decides
                        // whether a font glyph goes into the icon or the title, and whether an
                        // image icon gets the fixed size.
                        IChatInputView.ChatInputPosition inputPosition = IChatInputView.ChatInputPosition.valueOf(position);
                        // The item is created with the folded icon type, not the raw one. The raw
                        // value is still checked below to choose between a drawable lookup and a
                        // direct URL.
                        ChatInputItemVO item = new ChatInputItemVO(itemIconType, jsonObject.getString("actionName"), inputPosition);
                        // The same title is passed as both arguments. For font items outside the
                        // panel, setTitle is called again below with the glyph strings.
                        item.setTitle(jsonObject.getString("title"), jsonObject.getString("title"));
                        item.setActionUrl(jsonObject.getString("actionURL"));
                        // For font items these are resource names, not URLs. For image items they
                        // are either network URLs or drawable names.
                        String iconURL = jsonObject.getString("iconURL");
                        String selectIconURL = jsonObject.getString("selectIconURL");
                        if (itemIconType == 2) {
                            // Looks up "uik_icon_" + name as a string resource; a name with no
                            // such resource resolves to id 0.
                            int icon = getStringIdByName(Env.getApplication(), iconURL);
                            int selectedIcon = getStringIdByName(Env.getApplication(), selectIconURL);
                            // Id 0 yields an empty string instead of a getString call, which would
                            // throw Resources.NotFoundException for id 0.
                            String iconStr = icon != 0 ? Env.getApplication().getString(icon) : "";
                            String selectIconStr = selectedIcon != 0 ? Env.getApplication().getString(selectedIcon) : "";
                            // Inside the panel the glyph strings are passed as the icon pair;
                            // elsewhere they are passed as the title pair, with the selected glyph
                            // as the second value.
                            if (inputPosition == IChatInputView.ChatInputPosition.PANEL) {
                                item.setIconUrl(iconStr, selectIconStr);
                            } else {
                                item.setTitle(iconStr, selectIconStr);
                            }
                        } else {
                            // Only non-panel items whose folded type is 0 get the fixed 36 by 36
                            // size. Panel items and pass-through types keep the item's own size.
                            if (itemIconType == 0 && inputPosition != IChatInputView.ChatInputPosition.PANEL) {
                                item.setSize(36, 36);
                            }
                            // Remote (1) and pass-through types always use iconURL as given, and
                            // so does a local (0) item whose iconURL is a network URL. Only a
                            // local item with a plain name goes to the drawable lookup.
                            if (iconType != ICON_LOCAL || URLUtil.isNetUrl(iconURL)) {
                                item.setIconUrl(iconURL, selectIconURL);
                            } else {
                                // For local drawable
                                item.setIconUrl(
                                        d.a(getDrawableIdByName(Env.getApplication(), iconURL)),
                                        d.a(getDrawableIdByName(Env.getApplication(), selectIconURL)));
                            }
                        }
                        // Runs after the title and icon are set, so an item still without a title
                        // gets its description and title from string resources if it is voice,
                        // emotion or plus.
                        fixContentDescription(item);

                        // A missing showRedPoint reads as false.
                        item.showNewTip = jsonObject.getBooleanValue("showRedPoint");
                        // The default red point for emotion applies only when the JSON has no
                        // showRedPoint key at all, so an explicit false still turns it off.
                        // targetType is compared as a decimal string with the code of
                        // GroupBizType.saohuo.
                        if (!jsonObject.containsKey("showRedPoint") && TextUtils.equals("" + targetType, GroupBizType.saohuo.code()) && TextUtils.equals(item.actionName, "emotion")) {
                            item.showNewTip = true;
                        }
                        // A missing newTipUrl leaves null, and the item is added even when its
                        // actionName is null.
                        item.newTipUrl = jsonObject.getString("newTipUrl");
                        itemVOList.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            // The error is logged twice, once to the standard stack trace output and once through
            // MessageLog, and the loop ends at the failing element.
            e.printStackTrace();
            MessageLog.e(TAG, "parseChatInputItemVOList:" + Log.getStackTraceString(e));
        }
        // Example: if reading the fourth element throws JSONException, the three items already
        // added are returned.
        return itemVOList;
    }

    /**
     * Fills in a missing description only; an item that already has one is left alone. If the item
     * has a title, the description copies title and selectTitle. Without a title, voice, emotion
     * and plus get one resource string as description and title in both states, and other actions
     * get neither.
     */
    public static void fixContentDescription(ChatInputItemVO item) {
        if (item != null && TextUtils.isEmpty(item.contentDescription)) {
            if (!TextUtils.isEmpty(item.title)) {
                item.setContentDescription(item.title, item.selectTitle);
            } else if (TextUtils.equals("voice", item.actionName)) {
                item.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip));
                item.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip));
            } else if (TextUtils.equals("emotion", item.actionName)) {
                item.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip));
                item.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip));
            } else if (TextUtils.equals("plus", item.actionName)) {
                item.setContentDescription(Env.getApplication().getString(R.string.alimp_chat_input_item_plus_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_plus_tip));
                item.setTitle(Env.getApplication().getString(R.string.alimp_chat_input_item_plus_tip),
                        Env.getApplication().getString(R.string.alimp_chat_input_item_plus_tip));
            }
        }
    }

    /**
     * Returns 0 when no drawable named "alimp_chat_input_" + name exists. Example: the name
     * "emoji_light" looks up the drawable "alimp_chat_input_emoji_light" in the context's own
     * package.
     */
    public static int getDrawableIdByName(Context context, String name) {
        // The package name is part of the key, so ids for different packages are kept apart. The
        // "drawbale_" prefix separates these keys from the string lookups that share the cache.
        String key = "drawbale_" + context.getPackageName() + "_" + name;
        // A cached 0 is returned too, so a missing drawable costs one getIdentifier call until its
        // entry is evicted.
        Integer cache = identifierByNameCache.get(key);
        if (cache != null) {
            return cache;
        }
        // getIdentifier finds the id by name at run time; the cache keeps this from being repeated
        // for the same name.
        int ret = context.getResources().getIdentifier("alimp_chat_input_" + name, "drawable", context.getPackageName());
        // Stored even when 0. LruCache rejects null keys and values, and neither can be null here,
        // because the key is a built string and the value a boxed int.
        identifierByNameCache.put(key, ret);
        return ret;
    }

    /**
     * Same caching scheme as getDrawableIdByName, but for string resources named "uik_icon_" +
     * name, which parseChatInputItemVOList uses for icon-font glyphs. Example: "shop_fill" looks
     * up the string "uik_icon_shop_fill".
     */
    private static int getStringIdByName(Context context, String name) {
        // Hard code uik_icon prefix
        String key = "string_" + context.getPackageName() + "_" + name;
        // A hit returns without calling Resources. The "string_" prefix keeps these keys apart
        // from drawable entries for the same name.
        Integer cache = identifierByNameCache.get(key);
        if (cache != null) {
            return cache;
        }
        // A result of 0 means not found; the caller turns 0 into an empty string instead of
        // calling getString.
        int ret = context.getResources().getIdentifier("uik_icon_" + name, "string", context.getPackageName());
        identifierByNameCache.put(key, ret);
        return ret;
    }

    /**
     * Builds the key for get's first two lookups: targetType always, with targetId after "_" only
     * when it is non-empty. Example: (3, null) gives "mpm_chat_input_3", and (3, "g1") gives
     * "mpm_chat_input_3_g1".
     */
    private static String ofInputConfigKey(int targetType, String targetId) {
        String key = "mpm_chat_input_" + targetType;
        // A null or empty targetId gives the per-type key, so get's per-conversation and per-type
        // lookups are the same.
        if (!TextUtils.isEmpty(targetId)) {
            key = key + "_" + targetId;
        }
        return key;
    }
}
