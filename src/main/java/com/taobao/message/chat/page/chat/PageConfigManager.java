/*
 * Supplies chat and official-account page layouts as PageConfigInfo objects keyed by code strings.
 * A static block registers built-in JSON defaults per code. get first resolves a key through
 * replacement aliases and returns a cached object when one exists. Otherwise it asks
 * ConfigCenterManager for the remote value under the mpm_configcenter_switch namespace, passing
 * the built-in JSON as the default, then parses the result with fastjson and caches it. The
 * bizType overload falls back to a range-derived degrade code when parsing yields null. An
 * OrangeConfig listener re-fetches and re-parses every cached key whenever a configuration version
 * arrives that was not served from cache.
 */
package com.taobao.message.chat.page.chat;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 页面配置管理，聊天页面布局参数管理
 *
 */
public class PageConfigManager {
    /**
     * Chat page codes follow the form mpm_chat_ plus a number, which is the same form replaceKey
     * builds from its int argument, so replaceKey(1, k) redirects CODE_CHAT_GROUP_SHOP. Every code
     * constant declared here has a built-in default registered in the static block.
     */
    public static final String CODE_CHAT_COMMON = "mpm_chat_-1";
    /**
     * Registered with its own three-layer default in the static block.
     * getChatDegradeConfigByBizType never returns this code, so it is reached only through get,
     * either directly or as a replaceKey target.
     */
    public static final String CODE_CHAT_DEGRADE = "mpm_chat_-2";
    /**
     * Fallback for every bizType from 0 to 9999 in getChatDegradeConfigByBizType, and one of the
     * four keys warmed by preload. Its default JSON is read from an Android string resource.
     */
    public static final String CODE_CHAT_GROUP_COMMON = "mpm_chat_0";
    /**
     * Group shop layout, also warmed by preload. Like the group common code, its default comes
     * from a string resource rather than an inline literal.
     */
    public static final String CODE_CHAT_GROUP_SHOP = "mpm_chat_1";
    /**
     * This code and the following group codes up to CODE_CHAT_GROUP_TCC use bizTypes from 12 to
     * 614, all within 0 to 9999. The bizType overload of get therefore falls back to
     * CODE_CHAT_GROUP_COMMON for each of them.
     */
    public static final String CODE_CHAT_GROUP_LBS = "mpm_chat_12";
    public static final String CODE_CHAT_GROUP_SAOHUO = "mpm_chat_14";
    public static final String CODE_CHAT_GROUP_CUN = "mpm_chat_17";
    public static final String CODE_CHAT_GROUP_DOUBLE11 = "mpm_chat_18";
    public static final String CODE_CHAT_GROUP_FAMILY = "mpm_chat_19";
    public static final String CODE_CHAT_GROUP_88VIP = "mpm_chat_23";
    public static final String CODE_CHAT_GROUP_GAME = "mpm_chat_24";
    public static final String CODE_CHAT_GROUP_HOBBY = "mpm_chat_35";
    public static final String CODE_CHAT_GROUP_LIGHTTING = "mpm_chat_36";
    public static final String CODE_CHAT_GROUP_LIVE = "mpm_chat_51";
    public static final String CODE_CHAT_GROUP_MEMBER = "mpm_chat_101";
    public static final String CODE_CHAT_GROUP_TCC = "mpm_chat_614";
    /**
     * Degrade target for bizType 10000 to 10999. It maps to VALUE_CHAT_SINGLE, a two-layer layout
     * with no overlay layers.
     */
    public static final String CODE_CHAT_SINGLE_COMMON = "mpm_chat_10001";
    public static final String CODE_CHAT_SINGLE_FAMILY = "mpm_chat_10002";
    /**
     * The five stranger codes, bizType 10004, 10008, 10009, 10010 and 10012, all map to the same
     * VALUE_CHAT_SINGLE_STRANGER string. Each is still cached as a separate PageConfigInfo,
     * because caching is per key.
     */
    public static final String CODE_CHAT_SINGLE_STRANGER_4 = "mpm_chat_10004";
    public static final String CODE_CHAT_SINGLE_STRANGER_8 = "mpm_chat_10008";
    public static final String CODE_CHAT_SINGLE_STRANGER_9 = "mpm_chat_10009";
    public static final String CODE_CHAT_SINGLE_STRANGER_10 = "mpm_chat_10010";
    public static final String CODE_CHAT_SINGLE_STRANGER_12 = "mpm_chat_10012";
    /**
     * Key for bizType 11001 and the first key in preload. It lies inside the 11000 to 11999 range,
     * so if its parse yields null in the bizType overload, the fallback is CODE_CHAT_BC_COMMON.
     */
    public static final String CODE_CHAT_WX_COMMON = "mpm_chat_11001";
    /**
     * Degrade target for bizType 11000 to 11999.
     */
    public static final String CODE_CHAT_BC_COMMON = "mpm_chat_11000";
    /**
     * The official codes below do not follow the mpm_chat_ pattern, so replaceKey cannot redirect
     * them. The content, service and notice codes are the degrade targets for the 20000 to 29999
     * range.
     */
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CHAT = "mpm_official_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CONTENT = "mpm_official_content";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_FEED = "mpm_official_feed";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_NOTICE = "mpm_official_notice";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SERVICE = "mpm_official_service";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "mpm_official_subscribe_chat";
    /**
     * The official feed codes sit in the mpm_chat_ space with numbers in the 20000 range. Each has
     * its own inline default in the static block.
     */
    public static final String CODE_OFFICIAL_FEED_GAME = "mpm_chat_20427";
    public static final String CODE_OFFICIAL_FEED_INTERACT = "mpm_chat_20423";
    public static final String CODE_OFFICIAL_FEED_NOTICE = "mpm_chat_20422";
    public static final String CODE_OFFICIAL_FEED_TAOBAO = "mpm_chat_20425";
    public static final String CODE_OFFICIAL_FEED_TRADE = "mpm_chat_20421";

    /**
     * Resolved during class initialization, where Env.getApplication() is dereferenced
     * immediately. The first use of this class must therefore happen after Env.getApplication()
     * returns an application. Otherwise initialization fails with a NullPointerException and the
     * class becomes unusable.
     */
    private static String VALUE_CHAT_COMMON = Env.getApplication().getResources().getString(R.string.chat_common_page_config);
    /**
     * Inline JSON defaults share one shape: pageTag, pageVersion, a userTrack block with pageName
     * and spm, and a layers array. Each layer entry carries bizId, name, zIndex and optional
     * bizData, extensions and actions. Tokens of the form ${...}, such as ${targetId}, stay
     * literal in these strings. This default has layers at zIndex 0, 1 and 10 and no naviBar
     * buttons.
     */
    private static String VALUE_CHAT_DEGRADE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557388.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";

    /**
     * The group common and shop defaults come from string resources, so their JSON is not visible
     * here. They load at class initialization with the same Env precondition as VALUE_CHAT_COMMON.
     */
    private static String VALUE_CHAT_GROUP_COMMON = Env.getApplication().getResources().getString(R.string.chat_group_common_page_config);
    private static String VALUE_CHAT_GROUP_SHOP =Env.getApplication().getResources().getString(R.string.chat_group_shop_page_config);
    /**
     * Layer 0 configures a right naviBar icon and a more icon, each with a link action and
     * fontSize 48. Layer 1 wires the headClick event to a navigation action with consume true.
     * Layer 2 carries a weexUrl. The trailing newline is whitespace after the closing brace and
     * does not change the parsed object.
     */
    private static String VALUE_CHAT_GROUP_LBS =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11420076.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"goods_favor_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://tb.cn/n/im/chatitem.html?targetId=${targetId}\"}"
                    + ",\"style\":{\"fontSize\":48}}"
                    + ",\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-lbs/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * Identical to VALUE_CHAT_GROUP_SAOHUO except for the spm value and the ext.group.typeDesc
     * label. It has the same extensions, the same downloadExpression bizData and the same weexUrl.
     */
    private static String VALUE_CHAT_GROUP_HOBBY =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557395.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"兴趣群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.expression.download\",\"extension.message.chat.saohuoGoodsNav\",\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}],"
                    + "\"bizData\":{\"downloadExpression\":{\"selected_group_id\":\"157\",\"group_list\":[{\"id\":\"171\",\"name\":\"小黑群\","
                    + "\"url\":\"https://qianniu.alicdn.com/emoticon/1545983042215/final.zip\",\"icon\":\"https://qianniu.alicdn.com/emoticon/1545983042215/iconshop_icon.png?type=1&suffix=png&width=180&height=180&fileId=ec4d45e009fe3b8e36fb95a171159b61.png&packid=171\"}]}}},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/saohuo-chatting/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * Layer 1 lists three extensions and a downloadExpression block holding selected_group_id and
     * a group_list with one entry. The layout has layers at zIndex 0, 1 and 2 and no zIndex 10
     * layer.
     */
    private static String VALUE_CHAT_GROUP_SAOHUO =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557386.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"小黑群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.expression.download\",\"extension.message.chat.saohuoGoodsNav\",\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}],"
                    + "\"bizData\":{\"downloadExpression\":{\"selected_group_id\":\"157\",\"group_list\":[{\"id\":\"171\",\"name\":\"小黑群\","
                    + "\"url\":\"https://qianniu.alicdn.com/emoticon/1545983042215/final.zip\",\"icon\":\"https://qianniu.alicdn.com/emoticon/1545983042215/iconshop_icon.png?type=1&suffix=png&width=180&height=180&fileId=ec4d45e009fe3b8e36fb95a171159b61.png&packid=171\"}]}}},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/saohuo-chatting/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * Three layers at zIndex 0, 1 and 2, with only a more button and no ext block.
     * VALUE_CHAT_GROUP_DOUBLE11 has the same shape with a different spm and weexUrl.
     */
    private static String VALUE_CHAT_GROUP_CUN =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038661.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/ctm/fixedCard/pages/index?wh_ttid=native\"}}]}\n";

    private static String VALUE_CHAT_GROUP_DOUBLE11 =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038671.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/double11-team-card-umx/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * Same three-layer shape as the CUN default, plus an ext.group.typeDesc label.
     */
    private static String VALUE_CHAT_GROUP_FAMILY =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12102685.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"亲情家庭群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/family-group/pages/index?wh_ttid=native\"}}]}\n";

    /**
     * Four layers: besides the usual 0, 1 and 2, there is a zIndex 10 layer with its own weexUrl.
     * The right naviBar button is a text view styled with width, height, corner radius and stroke.
     * The settings link passes data_prefetch=true and senderId in place of layerType=Group, and
     * the profile link also adds data_prefetch=true.
     */
    private static String VALUE_CHAT_GROUP_88VIP =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.88VIPguanfangqun.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"我的\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/apps/market/m-vip/my-black-card.html?wh_weex=true&wx_navbar_transparent=true\"}"
                    + ",\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#111111\",\"bgCornerRadius\":180,\"stroke\":{\"width\":1,\"color\":\"#878787\"}}}"
                    + ",\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-88vip/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";

    /**
     * Same four-layer shape as the 88VIP default. Only the spm, the right button text and link,
     * and the layer 2 weexUrl differ.
     */
    private static String VALUE_CHAT_GROUP_GAME =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.interactive_groupchat.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"换装\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/wireless-platform/c6_seclife/index.html?disableNav=YES&from=hz\"}"
                    + ",\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#111111\",\"bgCornerRadius\":180,\"stroke\":{\"width\":1,\"color\":\"#878787\"}}}"
                    + ",\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-life-game/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";

    /**
     * Four layers like the 88VIP default, but with no right button and with an ext.group.typeDesc
     * label.
     */
    private static String VALUE_CHAT_GROUP_LIVE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.88888888.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"直播粉丝群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-live/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";

    /**
     * The only default with an exclusiveExtensions list on layer 1. Its right button link uses the
     * ${ccode} placeholder, as VALUE_CHAT_GROUP_MEMBER's does.
     */
    private static String VALUE_CHAT_GROUP_LIGHTTING =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557394.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"快闪群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"店铺\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/route?msgRouteKey=shop&msgRouteData=${ccode}\"}"
                    + ",\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#111111\",\"bgCornerRadius\":180,\"stroke\":{\"width\":1,\"color\":\"#CCCCCC\"}}}"
                    + ",\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.inputmenu\",\"extension.message.chat.enterShopTitle\",\"extension.message.chat.CCGroupSet\"],"
                    + "\"exclusiveExtensions\":[\"extension.message.category.goodsExposeIndividuration\"]"
                    + ",\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-base/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";

    /**
     * Matches VALUE_CHAT_GROUP_LIGHTTING except for the spm, the typeDesc, the stroke color and
     * the absence of exclusiveExtensions.
     */
    private static String VALUE_CHAT_GROUP_MEMBER =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.19478539.0.0\"},"
                    + "\"ext\":{\"group\":{\"typeDesc\":\"会员群\"}},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\","
                    + "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"店铺\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/route?msgRouteKey=shop&msgRouteData=${ccode}\"}"
                    + ",\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#111111\",\"bgCornerRadius\":180,\"stroke\":{\"width\":1,\"color\":\"#878787\"}}}"
                    + ",\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.inputmenu\",\"extension.message.chat.enterShopTitle\",\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-base/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";

    /**
     * Three layers at zIndex 0, 1 and 10, with no zIndex 2 layer. The more button uses a different
     * icon value, and layer 1 adds an inputmenu extension next to CCGroupSet.
     */
    private static String VALUE_CHAT_GROUP_TCC=
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100," +
                    "\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.27153480.0.0\"}," +
                    "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\"," +
                    "\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}" +
                    ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"}" +
                    ",\"action\":{\"actionType\":\"link\"," +
                                  "\"actionValue\":\"https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true" +
                                  "&wx_navbar_transparent=true&data_prefetch=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=" +
                                  "${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\","
                    + "\"extensions\":[\"extension.message.chat.inputmenu\",\"extension.message.chat.CCGroupSet\"],"
                    + "\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.wapa.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";
    /**
     * Only two layers, 0 and 1. The settings link passes layerType=Private. Layer 1 uses the CCSet
     * extension with an input.weexSticker bizData entry instead of a separate weex layer.
     */
    private static String VALUE_CHAT_SINGLE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7666916.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.chat.CCSet\"]"
                    + ",\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}],"
                    + "\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_ttid=native\"}}}]}\n";

    /**
     * Extends the single-chat default with a flow block holding background and foreground image
     * URLs. The rest matches VALUE_CHAT_SINGLE apart from pageName, spm and the query of the
     * sticker URL.
     */
    private static String VALUE_CHAT_SINGLE_FAMILY =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_QinqingChat\",\"spm\":\"a2141.12101087.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.chat.CCSet\"]"
                    + ",\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}],"
                    + "\"bizData\":{\"flow\":{\"backImageUrl\":\"https://img.alicdn.com/tfs/TB1cwn6mcLJ8KJjy0FnXXcFDpXa-750-1106.png\",\"foreImageUrl\":\"https://img.alicdn.com/tfs/TB1Rgj6mcLJ8KJjy0FnXXcFDpXa-750-468.png\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_weex=true&wh_ttid=native\"}}}]}\n";

    /**
     * Shared by the five stranger codes. Layer 1 carries two stickers, one under ext and one under
     * input, and a zIndex 10 layer is added. The settings link has no layerType parameter.
     */
    private static String VALUE_CHAT_SINGLE_STRANGER =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_StrangerChat\",\"spm\":\"a2141.12007106.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.chat.CCSet\"]"
                    + ",\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}],"
                    + "\"bizData\":{\"ext\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/top-bar?wh_ttid=native\"},"
                    + "\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/bottom-bar?wh_ttid=native\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";

    /**
     * The settings and profile links add ${targetNick} and ${goalTargetNick}. Layer 1 uses the
     * showGoodsMsg and BCSet extensions, and layers 2 and 10 each carry a weexUrl.
     */
    private static String VALUE_CHAT_BC =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7631765.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}"
                    + ",\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"more_light\"}"
                    + ",\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}\"}"
                    + ",\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},"
                    + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.chat.showGoodsMsg\",\"extension.message.chat.BCSet\"]"
                    + ",\"actions\":[{\"consume\":true,"
                    + "\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\","
                    + "\"when\":\"event.message.msgflow.headClick\"}]},"
                    + "{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-bcsingle/pages/index?wh_ttid=native\"}},"
                    + "{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\","
                    + "\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";

    /**
     * Read through Env.getApplication().getString rather than getResources(). The same
     * class-initialization precondition applies.
     */
    private static String VALUE_CHAT_WX = Env.getApplication().getString(R.string.chat_wx_page_config);

    /**
     * Pretty-printed with newlines and indentation, which the JSON parse ignores. Holds a single
     * layer at zIndex 1 and no common layer, so it has no statusBar or naviBar settings.
     */
    private static String OFFICIAL_CONFIG_VALUE_FEED = "{\n"
            + "    \"pageTag\": \"mpm_chat_page\",\n"
            + "    \"pageVersion\": 100,\n"
            + "    \"userTrack\": {\n"
            + "        \"pageName\": \"Page_Msg\",\n"
            + "        \"spm\": \"30.30.0.0\"\n"
            + "    },\n"
            + "    \"layers\": [\n"
            + "        {\n"
            + "            \"bizId\": \"mpm_chat_page_official\",\n"
            + "            \"name\": \"layer.message.official.feed\",\n"
            + "            \"zIndex\": \"1\"\n"
            + "        }\n"
            + "    ]\n"
            + "}\n";
    /**
     * Differs from OFFICIAL_CONFIG_VALUE_FEED only in the layer name.
     */
    private static String OFFICIAL_CONFIG_VALUE_CHAT = "{\n"
            + "    \"pageTag\": \"mpm_chat_page\",\n"
            + "    \"pageVersion\": 100,\n"
            + "    \"userTrack\": {\n"
            + "        \"pageName\": \"Page_Msg\",\n"
            + "        \"spm\": \"30.30.0.0\"\n"
            + "    },\n"
            + "    \"layers\": [\n"
            + "        {\n"
            + "            \"bizId\": \"mpm_chat_page_official\",\n"
            + "            \"name\": \"layer.message.official.chat\",\n"
            + "            \"zIndex\": \"1\"\n"
            + "        }\n"
            + "    ]\n"
            + "}\n";
    /**
     * Adds a second layer at zIndex 2 with a weexUrl next to the single official chat layer.
     */
    private static String OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT ="{\n"
        + "    \"pageTag\": \"mpm_chat_page\",\n"
        + "    \"pageVersion\": 100,\n"
        + "    \"userTrack\": {\n"
        + "        \"pageName\": \"Page_Msg\",\n"
        + "        \"spm\": \"30.30.0.0\"\n"
        + "    },\n"
        + "    \"layers\": [\n"
        + "        {\n"
        + "            \"bizId\": \"mpm_chat_page_official\",\n"
        + "            \"name\": \"layer.message.official.chat\",\n"
        + "            \"zIndex\": \"1\"\n"
        + "        },\n"
        + "        {\n"
        + "            \"bizId\": \"mpm_chat_page_biz\",\n"
        + "            \"name\": \"layer.key.chat.weex\",\n"
        + "            \"zIndex\": \"2\",\n"
        + "            \"bizData\": {\n"
        + "                \"weexUrl\": \"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"\n"
        + "            }\n"
        + "        }\n"
        + "    ]\n"
        + "}\n";

    /**
     * Official feed defaults use a common layer whose naviBar sets titleNeedCenter and
     * useDivideLine as the strings "1" and "0", not as numbers or booleans. They also have a feed
     * layer at zIndex 1 with the NoticeSet extension.
     */
    private static String VALUE_OFFICIAL_FEED_TRADE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TradeMessage\",\"spm\":\"a2141.8888005.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.official.NoticeSet\"]"
                    + "}]}";

    /**
     * Same as VALUE_OFFICIAL_FEED_TRADE except for pageName and spm.
     */
    private static String VALUE_OFFICIAL_FEED_NOTICE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_NoticeMessage\",\"spm\":\"a2141.8888024.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.official.NoticeSet\"]"
                    + "}]}";

    /**
     * Has no zIndex 1 layer; the second layer is the multi-chat layer at zIndex 2. Its
     * bizData.tabHeader is an ordered array of showName and tag pairs, one per tab, five tabs in
     * all. The layer lists five extensions.
     */
    private static String VALUE_OFFICIAL_FEED_INTERACT =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_InteractMessage\",\"spm\":\"a2141.8888039.0.0\"}"
                    + ",\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}}"
                    + ",{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.key.mpm.muti.chat\",\"zIndex\":\"2\""
                    + ",\"bizData\":{\"tabHeader\":[{\"showName\":\"全部\",\"tag\":\"\"},"
                    + "{\"showName\":\"评论\",\"tag\":\"20141013170024#comment\"},"
                    + "{\"showName\":\"点赞\",\"tag\":\"20141013170024#like\"},"
                    + "{\"showName\":\"通知\",\"tag\":\"20141013170024#notice\"},"
                    + "{\"showName\":\"粉丝\",\"tag\":\"20141013170024#fans\"}]}"
                    + ",\"extensions\":[\"extension.message.official.profileTitle\","
                    + "\"extension.message.official.ImbaSet\",\"extension.message.official.NoticeExtraSet\",\"extension.message.official.interactTitle\"," +
                    "\"extension.message.chat.discountSubscribe\"]}]}";
    /**
     * Same as VALUE_OFFICIAL_FEED_TRADE except for pageName and spm.
     */
    private static String VALUE_OFFICIAL_FEED_TAOBAO =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TaobaoMessage\",\"spm\":\"a2141.12850953.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.official.NoticeSet\"]"
                    + "}]}";
    /**
     * Like VALUE_OFFICIAL_FEED_INTERACT, but with a nestedHeader naming a component, three tabs
     * instead of five, and six extensions that include lastViewTip and imbagameTitle.
     */
    private static String VALUE_OFFICIAL_FEED_GAME =
                    "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_GameMessage\",\"spm\":\"a2141.b42520686.0.0\"},"
            + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
            + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}},"
            + "{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.key.mpm.muti.chat\",\"zIndex\":\"2\""
                    + ",\"bizData\":{\"nestedHeader\":{\"componentName\":\"component.official.game.banner\"},\"tabHeader\":[{\"showName\":\"全部\",\"tag\":\"\"},"
                    + "{\"showName\":\"提醒\",\"tag\":\"1623064098839#notice\"},"
                    + "{\"showName\":\"公告\",\"tag\":\"1623064098839#announce\"}]}"
            + ",\"extensions\":[\"extension.message.official.profileTitle\","
                    + "\"extension.message.official.ImbaSet\","
                    + "\"extension.message.official.lastViewTip\","
                    + "\"extension.message.official.NoticeExtraSet\","
                    + "\"extension.message.official.imbagameTitle\"," +
                    "\"extension.message.chat.discountSubscribe\"]}]}";

    /**
     * Registered under mpm_chat_20007 and under CODE_OFFICIAL_CONFIG_VALUE_NOTICE. Bizype 20007
     * and notice-type degrades therefore start from the same default layout.
     */
    private static String VALUE_OFFICIAL_FEED =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_PromoteMessage\",\"spm\":\"30.30.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\""
                    + ",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"titleNeedCenter\":\"1\",\"useDivideLine\":\"0\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.official.NoticeSet\"]"
                    + "}]}";

    /**
     * Registered under mpm_chat_20003 and under CODE_OFFICIAL_CONFIG_VALUE_CONTENT. Layer 1 uses
     * ContentSet, and layer 2 carries a weexUrl.
     */
    private static String VALUE_OFFICIAL_CHAT =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Subscription_Detail\",\"spm\":\"a2141.8888172.0.0\"},"
                    + "\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},"
                    + "{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.ContentSet\"]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"}}]}";
    /**
     * A single compose layer with no common layer. Its spm contains a ${bizType} token, kept as a
     * literal placeholder in the string. It is registered under four keys: 20001, 20004, 20008 and
     * the service code. The three numeric keys are the explicit values isServiceOfficial accepts.
     */
    private static String VALUE_OFFICIAL_COMPOSE =
            "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Service_Detail\","
                    + "\"spm\":\"a2141.8888185_${bizType}.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_official\","
                    + "\"name\":\"layer.message.official.compose\",\"zIndex\":\"1\""
                    + ",\"extensions\":[\"extension.message.official.ServiceSet\"]}]}";

    /**
     * Final resource-backed defaults for the two merge-forward list pages. Like the other resource
     * reads, they run during class initialization.
     */
    private static final String VALUE_MERGE_FORWARD_LIST = Env.getApplication().getResources().getString(R.string.mp_merge_forward_list_page_config);
    private static final String VALUE_MARKING_MERGE_LIST = Env.getApplication().getResources().getString(R.string.mp_marking_merge_list_page_config);
    //合并转发消息列表
    public static final String CODE_MERGE_FORWARD_MSG_LIST = "mpm_merge_forward_msg_list";
    //标记合并转发消息列表
    public static final String CODE_MARKING_MERGE_MSG_LIST = "mpm_marking_merge_msg_list";

    /**
     * Map from code to default JSON, filled by the static block and extendable through
     * configDefault. A default only matters on a cache miss and during listener refresh. For a
     * code with no entry, HashMap.get makes get pass null as the default.
     */
    private static HashMap<String, String> mDefaultConfigs;
    /**
     * Alias map from a requested key to the key actually fetched and cached. Only replaceKey fills
     * it. Both get overloads consult it first, and they ignore a mapped value that
     * TextUtils.isEmpty reports as empty.
     */
    private static HashMap<String, String> mNewKeys;
    /**
     * Parsed layouts, keyed by the resolved key, never by the alias. get stores only non-null
     * results, and the listener overwrites existing entries in place. A cached entry is returned
     * as it is, so the remote value and the defaults are not consulted again for that key until a
     * listener refresh replaces it.
     */
    private static Map<String, PageConfigInfo> mCache;
    /**
     * Last configVersion accepted by the listener, starting at "0". Only callbacks not marked as
     * served from cache update it. A cached callback therefore never blocks a later live callback
     * carrying the same version.
     */
    private static String sLastVersion = "0";

    /**
     * Holder-class singleton: the instance is built on the first getInstance call, because the JVM
     * initializes the nested class lazily. All state and lookups of the outer class are static, so
     * the instance carries none of them.
     */
    private static class SingletonHolder {
        private static PageConfigManager instance = new PageConfigManager();
    }

    /**
     * Adds or replaces the built-in default for a code. It does not touch mCache, so a key that is
     * already cached keeps its current object. Call it before the first get of that code for the
     * new default to take part in the fetch.
     */
    public static void configDefault(String code, String config) {
        mDefaultConfigs.put(code, config);
    }

    /**
     * Builds the alias key as "mpm_chat_" plus bizType, so replaceKey(14, k) makes
     * get(CODE_CHAT_GROUP_SAOHUO) fetch and cache under k. A later call for the same bizType
     * overwrites the alias. A cache entry under the old key stays, but lookups through the alias
     * stop reaching it.
     */
    public static void replaceKey(int bizType, String newKey) {
        mNewKeys.put("mpm_chat_" + bizType, newKey);
    }

    /**
     * Always returns the same instance. Every method shown is static, so callers may use the class
     * directly.
     */
    public static PageConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Warms mCache with four codes through the single-argument get, so no degrade fallback applies
     * here. A code whose config parses to null is left uncached and is fetched again on its next
     * lookup.
     */
    public static void preload() {
        get(CODE_CHAT_WX_COMMON);
        get(CODE_CHAT_GROUP_SHOP);
        get(CODE_CHAT_GROUP_SAOHUO);
        get(CODE_CHAT_GROUP_COMMON);
    }

    /**
     * Returns the cached layout for the resolved key, or fetches, parses and caches it. It returns
     * null when the fetched value does not parse to an object. That null is not cached, so each
     * later call retries the fetch.
     */
    public static PageConfigInfo get(String key) {
        // Aliases are applied first, so the cache below is keyed by the resolved key. After
        // replaceKey(1, k), get(CODE_CHAT_GROUP_SHOP) reads and writes mCache under k.
        String realKey = mNewKeys.get(key);
        if (!TextUtils.isEmpty(realKey)) {
            key = realKey;
        }
        // A cache hit returns the same object to every caller, so changes a caller makes to it are
        // seen by later lookups of that key.
        PageConfigInfo info = mCache.get(key);
        if (info == null) {
            // ConfigCenterManager.getConfig receives the namespace, the key and the built-in
            // default. For a code with no registered default, that third argument is null.
            info = JSON.parseObject(
                    ConfigCenterManager.getConfig("mpm_configcenter_switch",
                            key, mDefaultConfigs.get(key)), PageConfigInfo.class);
            if (info != null) {
                mCache.put(key, info);
            }
        }
        return info;
    }

    /**
     * Same lookup as get(String), plus a second fetch using the degrade code for bizType when the
     * first parse yields null. The fallback result is cached under the original resolved key. That
     * key keeps returning the fallback layout until a listener refresh finds a non-empty value for
     * it.
     */
    public static PageConfigInfo get(String key, int bizType) {
        String realKey = mNewKeys.get(key);
        if (!TextUtils.isEmpty(realKey)) {
            key = realKey;
        }
        PageConfigInfo info = mCache.get(key);
        if (info == null) {
            // The timing covers both fetch attempts. The elapsed milliseconds are logged through
            // MessageLog.e under the MSGPerf-PageConfig tag, and only on a cache miss.
            long start = System.currentTimeMillis();
            info = JSON.parseObject(
                    ConfigCenterManager.getConfig("mpm_configcenter_switch",
                            key, mDefaultConfigs.get(key)), PageConfigInfo.class);
            // Example: if the fetch for mpm_chat_16 parses to null, bizType 16 maps to
            // CODE_CHAT_GROUP_COMMON, and that code's remote value or default is fetched and
            // parsed instead.
            if (info == null) {
                info = JSON.parseObject(ConfigCenterManager
                        .getConfig("mpm_configcenter_switch",
                                getChatDegradeConfigByBizType(bizType),
                                mDefaultConfigs.get(getChatDegradeConfigByBizType(bizType))),
                        PageConfigInfo.class);
            }
            // If the fallback also parses to null, nothing is cached and null is returned.
            if (info != null) {
                mCache.put(key, info);
            }
            MessageLog.e("MSGPerf-PageConfig", System.currentTimeMillis() - start);
        }
        return info;
    }

    /**
     * Maps a bizType to the code whose layout serves as the fallback. Ranges are tested in order
     * and the first match wins.
     */
    public static String getChatDegradeConfigByBizType(int bizType) {
        if (bizType >= 10000 && bizType < 11000) {
            // Example: 10004 yields CODE_CHAT_SINGLE_COMMON.
            return CODE_CHAT_SINGLE_COMMON;
        } else if (bizType >= 0 && bizType < 10000) {
            // Example: 14 or 614 yields the group common code.
            return CODE_CHAT_GROUP_COMMON;
        } else if (bizType >= 11000 && bizType < 12000) {
            // Example: 11001 yields the BC code.
            return CODE_CHAT_BC_COMMON;
        } else if (isContentOfficial(bizType)) {
            // Within 20000 to 29999 the content check runs first. For example, 20205 has hundreds
            // digit 2 and 20512 has digit 5, so both return the content code; 20003 is listed
            // explicitly.
            return CODE_OFFICIAL_CONFIG_VALUE_CONTENT;
        } else if (isServiceOfficial(bizType)) {
            // Example: 20301, with hundreds digit 3, returns the service code. So do the explicit
            // values 20001, 20004 and 20008, whose hundreds digit is 0.
            return CODE_OFFICIAL_CONFIG_VALUE_SERVICE;
        } else if (isNoticeOfficial(bizType)) {
            // Example: 20401 and 20007 return the notice code.
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        } else if (bizType >= 20000 && bizType < 30000) {
            // Other official values with hundreds digit 0 or 1 that are not listed above also
            // return the notice code. Examples are 20105 and 20002.
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        }
        // Negative values, 12000 to 19999, and 30000 and above end here.
        return CODE_CHAT_COMMON;
    }

    // 内容子类型
    public static boolean isContentOfficial(int bizType) {
        // Hundreds digits 2 and 5 to 9 count as content, the latter through isUnknownOfficial, as
        // does 20003. Outside 20000 to 29999 the result is false.
        return (checkOfficial(bizType)
                && (parseHundred(bizType) == 2 || bizType == 20003 || isUnknownOfficial(bizType)));
    }

    // 服务子类型:
    public static boolean isServiceOfficial(int bizType) {
        // Only hundreds digit 3 qualifies by digit; 20001, 20004 and 20008 are the listed
        // exceptions with digit 0. Example: 20350 and 20004 are service, and 20005 is not.
        return checkOfficial(bizType)
                && (parseHundred(bizType) == 3
                || bizType == 20001 || bizType == 20004 || bizType == 20008);
    }

    // 通知子类型
    public static boolean isNoticeOfficial(int bizType) {
        // Digit 4 or exactly 20007 qualifies. Example: 20499 is notice and 20500 is not.
        return checkOfficial(bizType) && (parseHundred(bizType) == 4 || bizType == 20007);
    }

    // 其他子类型
    public static boolean isUnknownOfficial(int bizType) {
        // Digits 5 through 9 qualify. Example: 29999 has hundreds digit 9 and counts as unknown,
        // which isContentOfficial then treats as content.
        return checkOfficial(bizType) && (parseHundred(bizType) >= 5);
    }

    private static int parseHundred(int actualType) {
        try {
            // Example: 20345 % 100 is 45, 20345 - 45 is 20300, divided by 100 gives 203, and 203 %
            // 10 is 3. For negative input Java keeps the sign, so -150 gives -1. Every caller here
            // short-circuits on checkOfficial before calling this method.
            return ((actualType - actualType % 100) / 100) % 10;
        } catch (Exception e) {
            return 2;
        }
    }

    private static boolean checkOfficial(int actualType) {
        // The official range is 20000 inclusive to 30000 exclusive.
        return actualType >= 20000 && actualType < 30000;
    }

    /**
     * Rounds a targetType down to the base of its range: 10500 gives 10000, 42 gives 0, 11999
     * gives 11000, 12345 gives 12000 and 25000 gives 20000. Unlike getChatDegradeConfigByBizType,
     * it has a 12000 to 12999 bucket. It returns -1 for anything else, such as -5, 13000 or 30000.
     */
    public static int getDegradeBizType(int targetType) {
        if (targetType >= 10000 && targetType < 11000) {
            return 10000;
        } else if (targetType >= 0 && targetType < 10000) {
            return 0;
        } else if (targetType >= 11000 && targetType < 12000) {
            return 11000;
        } else if (targetType >= 12000 && targetType < 13000) {
            return 12000;
        } else if (targetType >= 20000 && targetType < 30000) {
            return 20000;
        }
        // Concatenating "mpm_chat_" with this -1 gives the same string as CODE_CHAT_COMMON.
        return -1;
    }

    static {
        // Runs after all the VALUE_ initializers above, because static initializers execute in
        // textual order, so every put sees the built strings.
        mDefaultConfigs = new HashMap<>();
        mDefaultConfigs.put(CODE_CHAT_COMMON, VALUE_CHAT_COMMON);
        mDefaultConfigs.put(CODE_CHAT_DEGRADE, VALUE_CHAT_DEGRADE);
        mDefaultConfigs.put(CODE_CHAT_GROUP_COMMON, VALUE_CHAT_GROUP_COMMON);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SHOP, VALUE_CHAT_GROUP_SHOP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_LBS, VALUE_CHAT_GROUP_LBS);
        mDefaultConfigs.put(CODE_CHAT_GROUP_SAOHUO, VALUE_CHAT_GROUP_SAOHUO);
        mDefaultConfigs.put(CODE_CHAT_GROUP_CUN, VALUE_CHAT_GROUP_CUN);
        mDefaultConfigs.put(CODE_CHAT_GROUP_DOUBLE11, VALUE_CHAT_GROUP_DOUBLE11);
        mDefaultConfigs.put(CODE_CHAT_GROUP_FAMILY, VALUE_CHAT_GROUP_FAMILY);
        mDefaultConfigs.put(CODE_CHAT_GROUP_88VIP, VALUE_CHAT_GROUP_88VIP);
        mDefaultConfigs.put(CODE_CHAT_GROUP_GAME, VALUE_CHAT_GROUP_GAME);
        mDefaultConfigs.put(CODE_CHAT_GROUP_HOBBY, VALUE_CHAT_GROUP_HOBBY);
        mDefaultConfigs.put(CODE_CHAT_GROUP_LIGHTTING, VALUE_CHAT_GROUP_LIGHTTING);
        mDefaultConfigs.put(CODE_CHAT_GROUP_LIVE, VALUE_CHAT_GROUP_LIVE);
        mDefaultConfigs.put(CODE_CHAT_GROUP_MEMBER, VALUE_CHAT_GROUP_MEMBER);
        mDefaultConfigs.put(CODE_CHAT_GROUP_TCC, VALUE_CHAT_GROUP_TCC);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_COMMON, VALUE_CHAT_SINGLE);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_FAMILY, VALUE_CHAT_SINGLE_FAMILY);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_4, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_8, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_9, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_10, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_SINGLE_STRANGER_12, VALUE_CHAT_SINGLE_STRANGER);
        mDefaultConfigs.put(CODE_CHAT_WX_COMMON, VALUE_CHAT_WX);
        mDefaultConfigs.put(CODE_CHAT_BC_COMMON, VALUE_CHAT_BC);

        // Official entries follow. The subscribe, chat and feed codes use the pretty-printed
        // OFFICIAL_CONFIG_ strings.
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TRADE, VALUE_OFFICIAL_FEED_TRADE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_NOTICE, VALUE_OFFICIAL_FEED_NOTICE);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_INTERACT, VALUE_OFFICIAL_FEED_INTERACT);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_TAOBAO, VALUE_OFFICIAL_FEED_TAOBAO);
        mDefaultConfigs.put(CODE_OFFICIAL_FEED_GAME, VALUE_OFFICIAL_FEED_GAME);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT, OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CHAT, OFFICIAL_CONFIG_VALUE_CHAT);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_FEED, OFFICIAL_CONFIG_VALUE_FEED);

        // Raw keys for specific official bizTypes, written as literals rather than constants.
        // 20003 gets the content layout, 20007 the feed layout, and 20001, 20004 and 20008 the
        // compose layout.
        mDefaultConfigs.put("mpm_chat_20003", VALUE_OFFICIAL_CHAT);
        mDefaultConfigs.put("mpm_chat_20007", VALUE_OFFICIAL_FEED);
        mDefaultConfigs.put("mpm_chat_20001", VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20004", VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put("mpm_chat_20008", VALUE_OFFICIAL_COMPOSE);
        // The degrade codes reuse the same strings. A fallback for a service, notice or content
        // bizType therefore starts from the same default layout as the matching raw key.
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_SERVICE, VALUE_OFFICIAL_COMPOSE);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_NOTICE, VALUE_OFFICIAL_FEED);
        mDefaultConfigs.put(CODE_OFFICIAL_CONFIG_VALUE_CONTENT, VALUE_OFFICIAL_CHAT);
        // The merge-forward list pages use resource-backed defaults read at class initialization.
        mDefaultConfigs.put(CODE_MERGE_FORWARD_MSG_LIST, VALUE_MERGE_FORWARD_LIST);
        mDefaultConfigs.put(CODE_MARKING_MERGE_MSG_LIST, VALUE_MARKING_MERGE_LIST);

        // Aliases and cache start empty, and nothing is fetched until get or preload runs.
        mNewKeys = new HashMap<>();
        // The listener below is registered once per class load for the mpm_configcenter_switch
        // namespace. On a new version not served from cache, it reads each currently cached key
        // again from OrangeConfig, with the registered default as fallback, and replaces the
        // parsed object. Keys that were never requested are not loaded.
        mCache = new HashMap<>();
        //监听配置变化
        OrangeConfig.getInstance().registerListener(new String[] {"mpm_configcenter_switch"}, (s, map) -> {
            //版本号
            String currentVersion = map.get("configVersion");
            //版本号相同，不做操作
            if (currentVersion.equals(sLastVersion)) {
                // A version that was already applied is ignored.
                return;
            }
            //是否是最新版本的配置
            if (map.get("fromCache") == null || "false".equals(map.get("fromCache"))) {
                // The version is recorded before refreshing, and only when fromCache is absent or
                // "false". A callback with fromCache "true" changes nothing, not even
                // sLastVersion.
                sLastVersion = currentVersion;
                //更新缓存
                for (String key : mCache.keySet()) {
                    // Iterating keySet while calling put is allowed here, because each put
                    // replaces the value of an existing key, which is not a structural change to
                    // the HashMap. The read goes to OrangeConfig directly, with the callback's
                    // namespace s, rather than through ConfigCenterManager.
                    String replaceocnfig = OrangeConfig.getInstance().getConfig(s, key, mDefaultConfigs.get(key));
                    // An empty result leaves the current cached object in place. For example, a
                    // key with no remote value and no registered default keeps the layout it
                    // already had, including one cached from a degrade fallback.
                    if (!TextUtils.isEmpty(replaceocnfig)) {
                        // The value is parsed here, so later get calls return the new object
                        // without parsing again.
                        mCache.put(key, JSON.parseObject(replaceocnfig, PageConfigInfo.class));
                    }
                }
            }
        }, false);
    }


}
