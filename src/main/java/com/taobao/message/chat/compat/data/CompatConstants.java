/*
 * Shared constants for the chat compatibility layer: a chat screen navigation string, the ccode
 * key, two contact type codes, and string keys for share requests, titles, returned cards, show
 * flags, selection, limits, display name and extras.
 */
package com.taobao.message.chat.compat.data;

public class CompatConstants {

    public static final String NAV_URL_AMP_CHAT_ACTIVITY = "http://chat.example/n/im/chat";

    public static final String KEY_CCODE = "ccode";

    /**
     * Paired with CONTACT_TYPE_GROUP; callers tell the two apart by these distinct integer values.
     */
    public static final int CONTACT_TYPE_PRIVATE = 1; // 单聊

    public static final int CONTACT_TYPE_GROUP = 2;   // 群聊

    /**
     * There are five request keys, all sharing the msg_request_share_ prefix; only the search key
     * lacks matching title and show-flag keys.
     */
    public static final String  KEY_SHARE_BUYED_REQUEST = "msg_request_share_buyed";
    public static final String  KEY_SHARE_COLLECTED_REGUEST= "msg_request_share_collected";
    public static final String  KEY_SHARE_CART_REQUEST= "msg_request_share_cart";
    public static final String  KEY_SHARE_SEARCH_REQUEST= "msg_request_share_search";
    public static final String  KEY_SHARE_FOOT_REQUEST= "msg_request_share_foot";
    public static final String KEY_SHARE_BUYED_TITLE= "msg_buyed_title";
    public static final String KEY_SHARE_COLLECTED_TITLE= "msg_collected_title";
    public static final String KEY_SHARE_CART_TITLE= "msg_cart_title";
    public static final String KEY_SHARE_FOOT_TITLE= "msg_foot_title";
    /**
     * Both return keys begin with msg_return_share_, separating returned results from the request
     * keys above.
     */
    public static final String RETRUN_SHARE_PROFILE_CARDS= "msg_return_share_profile_card";
    public static final String RETURN_SHARE_GOOD_CARDS= "msg_return_share_good_card";
    /**
     * These four show flags match the four title keys; search and group owner have their own flags
     * further down.
     */
    public static final String KEY_IS_SHOW_SHARE_FOOT= "msg_is_share_foot";
    public static final String KEY_IS_SHOW_SHARE_COLLECTED= "msg_is_share_collected";
    public static final String KEY_IS_SHOW_SHARE_BUYED= "msg_is_share_buyed";
    public static final String KEY_IS_SHOW_SHARE_CART= "msg_is_share_cart";
    public static final String KEY_SELECTED_GOOD_CARD= "msg_share_selected_good_cards";
    public static final String KEY_SHARE_MAX_CHOOSE_NUM= "msg_share_max_num";
    public static final String KEY_SHARE_DISPLAY_NAME= "msg_share_displayname";
    public static final String KEY_SHARE_EXTRAMAP= "msg_share_extramap";
    public static final String KEY_IS_SHOW_GROUP_OWNER= "msg_is_share_group_owner";
    public static final String KEY_IS_SHOW_SEARCH= "msg_is_show_search";
    /**
     * Unlike the other share keys, this value has no msg_ prefix.
     */
    public static final String KEY_OWNER_USERID= "owner_userId";




}
