/*
 * Shared constants for the message box: integer codes for contact types and channels, string keys
 * for passing share and display data, navigation addresses for chat and share screens, and
 * share-type identifiers.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter;

public class MessageBoxConstants {

    /**
     * Contact type codes are 1, 2 and 4, powers of two, so each takes its own bit.
     */
    public static final int CONTACT_TYPE_PRIVATE = 1;//私信联系人
    public static final int CONTACT_TYPE_GROUP = 2;//群聊联系人
    public static final int CONTACT_TYPE_CHATROOM = 4;//聊天室

    /**
     * Channel IDs reuse the values 1 and 2 that the contact types also use, so a bare number does
     * not show which set it comes from.
     */
    public static final int WX_CHANNEL_ID = 1;//微信聊天模式
    public static final int SYNIC_CHANNEL_ID = 2;//同步模式
    public static final int OFFICAL_CHANNLE_ID = 3;//官方ID

    /**
     * Key strings share the amp_ prefix, which keeps them apart from the msg_ keys further down.
     */
    public static final String KEY_UID = "amp_uid";
    public static final String KEY_DISPLAYNAME = "amp_displayname";
    public static final String KEY_HEAD_URL = "amp_head_url";
    public static final String KEY_USER_TYPE = "amp_user_type";

    /**
     * Navigation targets for opening chat and for sharing goods or shops into chat.
     */
    public static final String NAV_URL_AMP_CHAT_ACTIVITY = "http://nav.example/n/im/chat";//分享到聊天
    public static final String NAV_URL_SHARE_GOODS_ACTIVITY = "http://nav.example/n/im/chat/sharegoods";//分享商品导航
    public static final String NAV_URL_SHARE_SHOP_ACTIVITY = "http://nav.example/n/im/chat/shareshop";//分享店铺导航

    /**
     * Share types are strings, not ints, so compare them with equals; the values skip 4, 5 and 7
     * to 9.
     */
    public static final String SHARE_TYPE_GOODS = "0";//分享商品标识
    public static final String SHARE_TYPE_SHOP = "1";//分享店铺标识
    public static final String SHARE_TYPE_WEITAO = "2";//分享微淘标识
    public static final String SHARE_TYPE_ACTIVITY = "3";//分享活动标识
    public  static  final  String SHARE_TYPE_SPONSOR = "6";
    public static final String SHARE_TYPE_OTHER = "10";//其他标识


    /**
     * The key is written as a fully qualified name, so it is unlikely to collide with other
     * extras.
     */
    public static final String KEY_FORWARDING_MESSAGE_DATA_OBJECT = "com.taobao.pelrerix_opensdk.widget.msgcenter.activity.AmpMsgListActivity.forwardingDataObject";//转发数据

    /**
     * Title keys for the four share sources: browsing history, cart, purchased and favorites.
     */
    public static final String KEY_SHARE_FOOT_TITLE = "msg_foot_title";//浏览记录
    public static final String KEY_SHARE_CART_TITLE = "msg_cart_title";//购物车
    public static final String KEY_SHARE_BUYED_TITLE = "msg_buyed_title";//已购
    public static final String KEY_SHARE_COLLECTED_TITLE = "msg_collected_title";//收藏

    /**
     * Request keys follow the same four sources as the title keys above.
     */
    public static final String KEY_SHARE_FOOT_REQUEST = "msg_request_share_foot";//浏览记录

    public static final String KEY_SHARE_CART_REQUEST = "msg_request_share_cart";//购物车

    public static final String KEY_SHARE_BUYED_REQUEST = "msg_request_share_buyed";//已购

    public static final String KEY_SHARE_COLLECTED_REGUEST = "msg_request_share_collected";//收藏

    /**
     * Self-data keys cover the same four sources in the order foot, cart, collected, buyed.
     */
    public static final String KEY_IS_SLEF_DATA_FOOT = "msg_is_self_data_foot";

    public static final String KEY_IS_SLEF_DATA_CART = "msg_is_self_data_cart";

    public static final String KEY_IS_SLEF_DATA_COLLECTED = "msg_is_self_data_collected";

    public static final String KEY_IS_SLEF_DATA_BUYED = "msg_is_self_data_buyed";

    public static final String KEY_SHARE_DISPLAY_NAME = "msg_share_displayname";//个人昵称

    /**
     * Keys for the lists of selected goods and shop cards; the RETURN keys below carry the same
     * kinds of cards.
     */
    public static final String KEY_SELECTED_GOOD_CARD = "msg_share_selected_good_cards";//商品列表

    public static final String KEY_SELECTED_SHOP_CARD = "msg_share_selected_shop_cards";//店铺列表

    public static final String RETURN_SHARE_GOOD_CARDS = "msg_return_share_good_card";

    public static final String RETRUN_SHARE_SHOP_CARDS = "msg_return_share_shop_card";

    /**
     * Key for the maximum number of items that can be chosen for sharing.
     */
    public static final String KEY_SHARE_MAX_CHOOSE_NUM = "msg_share_max_num";//分享的最大数量

    /**
     * Visibility keys, one per share source, decide whether that source's entry is shown.
     */
    public static final String KEY_IS_SHOW_SHARE_FOOT = "msg_is_share_foot";//是否显示浏览记录条目

    public static final String KEY_IS_SHOW_SHARE_CART = "msg_is_share_cart";//是否显示购物车条目

    public static final String KEY_IS_SHOW_SHARE_COLLECTED = "msg_is_share_collected";//是否显示收藏条目

    public static final String KEY_IS_SHOW_SHARE_BUYED = "msg_is_share_buyed";//是否显示已购条目
}
