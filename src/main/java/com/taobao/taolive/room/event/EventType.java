/*
 * Holds public string constants that identify room events, one per field, with no methods and no
 * state. Each value is a compile-time constant, so the Java compiler copies it into every class
 * that reads it, and a changed value reaches those classes only after they are recompiled. Most
 * values start with com.taobao.taolive.room, but several use other prefixes or none. Each string
 * therefore has to be used exactly as written. Two fields name the same event only if their
 * strings match character for character, including letter case.
 */
package com.taobao.taolive.room.event;

/**
 * Serves only as a namespace for constants. Nothing here registers, sends or receives anything, so
 * a new field has no effect until other code reads it.
 */
public class EventType {
    public static final String EVENT_INTERACTIVE_COMPONENT_LOAD_COMPLETE = "com.taobao.taolive.room.interactive_component_load_complete";
    /**
     * The value ends in render_complete, not render_finish, so a text search for this event's
     * users has to use the spelling in the value rather than the field name.
     */
    public static final String EVENT_INTERACTIVE_COMPONENT_RENDER_FINISH = "com.taobao.taolive.room.interactive_component_render_complete";
    public static final String EVENT_INTERACTIVE_COMPONENT_SHOW = "com.taobao.taolive.room.interactive_component_show";
    public static final String EVENT_INTERACTIVE_COMPONENT_UPDATE = "com.taobao.taolive.room.interactive_component_update";
    public static final String EVENT_INTERACTIVE_COMPONENT_HIDE = "com.taobao.taolive.room.interactive_component_hide";
    /**
     * Every fandom value sits under com.taobao.taolive.room.fandom. This keeps them apart from
     * room-wide strings that use similar words, such as the follow and favor actions further down.
     */
    public static final String EVENT_FANDOM_SEND_CHAT_MESSAGE_MTOP = "com.taobao.taolive.room.fandom.send_chat_message";
    public static final String EVENT_FANDOM_UPDATE_VIDEO_URL = "com.taobao.taolive.room.fandom.update_video_url";
    public static final String EVENT_FANDOM_VIDEO_PLAY_ANIM_END = "com.taobao.taolive.room.fandom.video_play_anim_end";
    public static final String EVENT_FANDOM_BUBBLE_CLICK_PLAY = "com.taobao.taolive.room.fandom.bubble_click_play";
    public static final String EVENT_FANDOM_CLICK_PLAY = "com.taobao.taolive.room.fandom.click_play";
    public static final String EVENT_FANDOM_VIDEO_PLAY_START = "com.taobao.taolive.room.fandom.video_play_start";
    public static final String EVENT_FANDOM_VIDEO_PLAY_END = "com.taobao.taolive.room.fandom.video_play_end";
    /**
     * Each subscribe or unsubscribe request has a matching success value, and the request string
     * is a strict prefix of it. For example, subscribe_item is the start of
     * subscribe_item_success, so a startsWith check on the request would also match the success
     * event. These strings must be compared whole.
     */
    public static final String EVENT_FANDOM_SUBSCRIBE_ITEM = "com.taobao.taolive.room.fandom.subscribe_item";
    public static final String EVENT_FANDOM_SUBSCRIBE_ITEM_SUCCESS = "com.taobao.taolive.room.fandom.subscribe_item_success";
    public static final String EVENT_FANDOM_UNSUBSCRIBE_ITEM = "com.taobao.taolive.room.fandom.unsubscribe_item";
    public static final String EVENT_FANDOM_UNSUBSCRIBE_ITEM_SUCCESS = "com.taobao.taolive.room.fandom.unsubscribe_item_success";
    public static final String EVENT_FANDOM_SUBSCRIBE_LIVE = "com.taobao.taolive.room.fandom.subscribe_live";
    public static final String EVENT_FANDOM_SUBSCRIBE_LIVE_SUCCESS = "com.taobao.taolive.room.fandom.subscribe_live_success";
    public static final String EVENT_FANDOM_UNSUBSCRIBE_LIVE = "com.taobao.taolive.room.fandom.unsubscribe_live";
    public static final String EVENT_FANDOM_UNSUBSCRIBE_LIVE_SUCCESS = "com.taobao.taolive.room.fandom.unsubscribe_live_success";
    public static final String EVENT_FANDOM_OPEN_ITEM_RANK = "com.taobao.taolive.room.fandom.open_item_rank";
    public static final String EVENT_FANDOM_CLOSE_ITEM_RANK = "com.taobao.taolive.room.fandom.close_item_rank";
    public static final String EVENT_FANDOM_START_TO_LIVE = "com.taobao.taolive.room.fandom.start_to_live";
    public static final String EVENT_FANDOM_HIDE_VIDEO_LAYER = "com.taobao.taolive.room.fandom.hide_video_layer";
    /**
     * These values end in _finished and lack the interactive_component_ segment, so they are
     * different strings from the component load and render values above.
     */
    public static final String EVENT_INTERACTIVE_LOAD_FINISH = "com.taobao.taolive.room.interactive_load_finished";
    public static final String EVENT_INTERACTIVE_RENDER_FINISH = "com.taobao.taolive.room.interactive_render_finished";
    public static final String EVENT_INTERACTIVE_H5_LOAD_FINISH = "com.taobao.taolive.room.interactive_h5_load_finished";
    public static final String EVENT_SPECIAL_FRAME_SHOW = "com.taobao.taolive.room.special_frame_show";
    /**
     * This value and EVENT_ACTIVITY_KILLSELF further down share only the room prefix, so one
     * cannot be received in place of the other.
     */
    public static final String EVENT_ACTIVITY_FINISH = "com.taobao.taolive.room.finish";
    public static final String EVENT_DXMANAGER_EVENT = "com.taobao.taolive.room.dxmanager.event";
    public static final String EVENT_TRACK = "com.taobao.taolive.room.track";
    public static final String EVENT_SHOW_RECOMMEND = "com.taobao.taolive.room.show_recommend";
    public static final String EVENT_GET_RECOMMEND_LIVES = "com.taobao.taolive.room.get_recommend_lives";
    /**
     * Its value, root_view_click, is a different string from click_root_view in
     * EVENT_CLICK_ROOT_VIEW_FOR_REPLAY, so the two are not interchangeable.
     */
    public static final String EVENT_ROOT_VIEW_CLICK = "com.taobao.taolive.room.root_view_click";

    //----------- 以下是房间页现有事件
    // 评论输入框出现或消失
    public static final String EVENT_COMMENT_INPUT = "commentInput";
    /**
     * Unlike commentInput above, which has no dotted prefix at all, this value and the following
     * input values carry the full room prefix.
     */
    public static final String EVENT_EDIT_TEXT_SEND = "com.taobao.taolive.room.edit_text_send";
    public static final String EVENT_INPUT_SHOW = "com.taobao.taolive.room.input_show";
    public static final String EVENT_INPUT_HIDE = "com.taobao.taolive.room.input_hide";
    public static final String EVENT_INPUT_QUICK_PHRASE = "com.taobao.taolive.room.quick_phrase";
    /**
     * The value starts with com.taobtao.taolive and has no .room segment, so a check on the room
     * prefix does not match it. It must be used exactly as spelled.
     */
    public static final String EVENT_SEEKTO = "com.taobtao.taolive.seekto";
    /**
     * add_item is a strict prefix of add_item_for_weex on the next line, so the two can be told
     * apart only by comparing whole strings.
     */
    public static final String EVENT_ADD_ITEM = "com.taobao.taolive.room.add_item";
    public static final String EVENT_ADD_ITEM_FOR_WEEX = "com.taobao.taolive.room.add_item_for_weex";
    /**
     * gotodetail here and gotoDetail in EVENT_ACTION_GOTO_DETAIL differ only in the case of one
     * letter. String.equals treats them as two events, while equalsIgnoreCase would treat them as
     * one.
     */
    public static final String EVENT_GOTO_DETAIL = "com.taobao.taolive.room.gotodetail";
    public static final String EVENT_GOTO_ADD_CART_FOR_SHOWCASE = "com.taobao.taolive.room.addcart_for_showcase";
    public static final String EVENT_START_JIANBAO = "com.taobao.taolive.room.start_jianbao";
    public static final String EVENT_JIANBAO_WAITING = "com.taobao.taolive.room.jianbao_waiting";
    public static final String EVENT_SHOW_BTN_CLOSE = "com.taobao.taolive.room.show_btn_close";
    public static final String EVENT_HIDE_BTN_CLOSE = "com.taobao.taolive.room.hide_btn_close";
    public static final String EVENT_SHOW_GIFT_LIST_WINDOW = "com.taobao.taolive.room.show_gift_list_window";
    public static final String EVENT_FAVOR_FRAME_SEND_FAVOR = "com.taobao.taolive.room.send_favor";
    /**
     * The pk. segment keeps this value apart from the plain send_favor value on the line before.
     */
    public static final String EVENT_PK_SEND_FAVOR = "com.taobao.taolive.room.pk.send_favor";
    public static final String EVENT_PK_ASSIST = "com.taobao.taolive.room.pk.assist";
    public static final String EVENT_GET_FOLLOW_STATUS = "com.taobao.taolive.room.get_follow_status";
    public static final String EVENT_GET_SEI_INFO = "com.taobao.taolive.room.get_sei_info";
    //自定义事件,主播端h5点vieok触发的
    public static final String EVENT_ACTION_GOTO_DETAIL = "com.taobao.taolive.room.gotoDetail";
    //自定义事件,主播端h5点atcart触发的
    public static final String EVENT_ACTION_ADD_CART = "com.taobao.taolive.room.addcart";
    /**
     * addcarting is the addcart value of EVENT_ACTION_ADD_CART plus three letters, so a startsWith
     * check against addcart would match both.
     */
    public static final String EVENT_ACTION_ADD_CARTING = "com.taobao.taolive.room.addcarting";
    public static final String EVENT_ACTION_GOTO_SHOP = "com.taobao.taolive.room.gotoShop";
    public static final String EVENT_ADD_BALLOT = "com.taobao.taolive.room.addballot";
    /**
     * goto.home joins its words with a dot where most values use an underscore, so the dot forms
     * its own segment in the string.
     */
    public static final String EVENT_ACTION_GOTO_HOME = "com.taobao.taolive.room.goto.home";
    public static final String EVENT_ACTION_SHARE = "com.taobao.taolive.room.share";
    /**
     * share.click begins with the whole EVENT_ACTION_SHARE value followed by .click, so prefix
     * matching on the share value would also catch clicks.
     */
    public static final String EVENT_ACTION_SHARE_CLICK = "com.taobao.taolive.room.share.click";
    public static final String EVENT_ACTION_ADD_FAVOR = "com.taobao.taolive.room.addFavor";

    public static final String EVENT_ACTION_CHECK_FOLLOW = "com.taobao.taolive.room.check_follow";
    public static final String EVENT_ACTION_FOLLOW = "com.taobao.taolive.room.follow";
    public static final String EVENT_ACTION_UNFOLLOW = "com.taobao.taolive.room.unfollow";
    /**
     * Its value is update_follow_status, which matches neither the field name nor
     * get_follow_status in EVENT_GET_FOLLOW_STATUS.
     */
    public static final String EVENT_FOLLOW_FROM_FOLLOWFRAME = "com.taobao.taolive.room.update_follow_status";

    //重置房间页和frame
    public static final String EVENT_RESET_FOR_REPLAY = "com.taobao.taolive.room.update_chat_frame";
    /**
     * The reset value on the line above is update_chat_frame, which shares no words with its field
     * name. Tracing either event by text needs these exact strings.
     */
    public static final String EVENT_CLICK_ROOT_VIEW_FOR_REPLAY = "com.taobao.taolive.room.click_root_view";
    public static final String EVENT_CLOSE_SCREEN_RECORD_BTN_FRAME = "com.taobao.taolive.room.close_screen_record_btns_frame";
    public static final String EVENT_SHOW_SCREEN_RECORD_BTN_FRAME = "com.taobao.taolive.room.show_screen_record_btns_frame";
    /**
     * The two from_btns values are strings separate from the plain share value of
     * EVENT_ACTION_SHARE. A share started from these buttons does not equal that event.
     */
    public static final String EVENT_START_SHARE = "com.taobao.taolive.room.start_share_from_btns";
    public static final String EVENT_START_REPORT = "com.taobao.taolive.room.start_report_from_btns";

    /**
     * start_linklive is a strict prefix of start_linklive_by_mtop_msg on the next line, so only a
     * whole-string comparison separates them.
     */
    public static final String EVENT_START_LINKLIVE = "com.taobao.taolive.room.start_linklive";
    public static final String EVENT_START_LINKLIVE_BY_MTOP_MSG = "com.taobao.taolive.room.start_linklive_by_mtop_msg";
    public static final String EVENT_LINK_LOCAL_ACCEPT = "com.taobao.taolive.room.link_local_accept";
    public static final String EVENT_LINK_LOCAL_REJECT = "com.taobao.taolive.room.link_local_reject";
    public static final String EVENT_LINK_REMOTE_CANCEL = "com.taobao.taolive.room.link_remote_cancel";
    /**
     * This value joins room and linklive with an underscore (room_linklive_init), so it does not
     * begin with the com.taobao.taolive.room. prefix that its neighbours share.
     */
    public static final String EVENT_LINKLIVE_INIT = "com.taobao.taolive.room_linklive_init";

    //进房看的是直播还是回放
    public static final String EVENT_LIVE_TYPE = "com.taobao.taolive.room.live_type";

    public static final String EVENT_CHAT_INIT = "com.taobao.taolive.room.chat.init";
    public static final String EVENT_ENTER = "com.taobao.taolive.room.enter";

    /**
     * The enable and disable values here and in the switch group below come in pairs. Within each
     * pair the strings differ only in the enable_ or disable_ word.
     */
    public static final String EVENT_ENABLE_UBEE = "com.taobao.taolive.room.enable_ubee";
    public static final String EVENT_DISABLE_UBEE = "com.taobao.taolive.room.disable_ubee";
    public static final String EVENT_ADD_TIPS_VIEW = "com.taobao.taolive.room.add_tips_view";

    public static final String EVENT_ENABLE_LEFTRIGHT_SWITCH = "com.taobao.taolive.room.enable_leftright_switch";
    public static final String EVENT_DISABLE_LEFTRIGHT_SWITCH = "com.taobao.taolive.room.disable_leftright_switch";
    public static final String EVENT_ENABLE_UPDOWN_SWITCH = "com.taobao.taolive.room.enable_updown_switch";
    public static final String EVENT_DISABLE_UPDOWN_SWITCH = "com.taobao.taolive.room.disable_updown_switch";

    /**
     * The three interact panel values spell the word as inteact. Code matching them by text must
     * use that spelling, not the one in the field names.
     */
    public static final String EVENT_UPDATE_STATUS_INTERACT_PANEL = "com.taobao.taolive.room.update_status_inteact_panel";
    public static final String EVENT_CLEAR_INTERACT_PANEL = "com.taobao.taolive.room.clear_inteact_panel";
    public static final String EVENT_DISMISS_INTERACT_PANEL = "com.taobao.taolive.room.dismiss_inteact_panel";

    public static final String EVENT_SHOWCASE_CLOSE = "com.taobao.taolive.room.showcase_close";
    public static final String EVENT_SHOWCASE_SHOW = "com.taobao.taolive.room.showcase_show";
    public static final String EVENT_VIDEO_BAR_SEEK = "com.taobao.taolive.room.video_bar_seek";

    /**
     * The two updownswitch values use dotted segments, while EVENT_UPDATE_UPDOWN_DATA and the
     * up-down switch values above use underscores. No single prefix covers every up-down value.
     */
    public static final String EVENT_TYPE_UPDOWNSWITCH_INIT = "com.taobao.taolive.room.updownswitch.init";
    public static final String EVENT_TYPE_UPDOWNSWITCH_START = "com.taobao.taolive.room.updownswitch.start";
    public static final String EVENT_UPDATE_UPDOWN_DATA = "com.taobao.taolive.room.update_updown_data";

    public static final String EVENT_GOOD_SELECT = "com.taobao.taolive.room.good_select";
    public static final String EVENT_GOOD_UNSELECT = "com.taobao.taolive.room.good_unselect";

    public static final String EVENT_ACTIVITY_KILLSELF = "com.taobao.taolive.room.killself";
    
    public static final String EVENT_QUERY_KEY_CHANGE = "com.taobao.taolive.room.querykey.change";

    //修改PanelView的高度
    public static final String EVENT_PANEL_HEIGHT_CHANGE = "com.taobao.taolive.room.panel_height_change";
    /**
     * The value reads disable_update_scroll_bgimg, though the field name has no disable, so search
     * by the value when tracing its users.
     */
    public static final String EVENT_UPDATE_SCROLL_BG_IMG = "com.taobao.taolive.room.disable_update_scroll_bgimg";
    // 角标刷新事件
    public static final String EVENT_ADD_ITEM_LISTS = "com.taobao.taolive.room.add_item_lists";

    public static final String EVENT_ADD_PRICE_FROM_AUCTION= "com.taobao.taolive.room.add_price_from_auction";
    /**
     * timeShift.change keeps a capital S, unlike the lower-case timeshift values further down.
     * Under case-sensitive comparison the two spellings never match.
     */
    public static final String EVENT_TIME_SHIFT_CHANGE = "com.taobao.taolive.room.timeShift.change";

    public static final String EVENT_SHOW_LOGO = "com.taobao.taolive.room.show_logo";
    //切换其他正在播的直播间
    public static final String EVENT_MORE_LIVE_SHOW = "com.taobao.taolive.room.more_live_show";
    public static final String EVENT_MORE_LIVE_HIDE = "com.taobao.taolive.room.more_live_hide";
    //双击动画
    public static final String EVENT_TAOLIVE_ROOM_DOUBLE_CLICK_FAVOR_SHOW = "com.taolive.taolive.room.double_click_favor_show";

    /**
     * The double-click value above begins with com.taolive.taolive rather than com.taobao.taolive.
     * Several mediaplatform and fans values further down share that other prefix.
     */
    public static final String EVENT_TAOLIVE_ROOM_UPDATE_POSITON = "com.taobao.taolive.room.update_position";
    public static final String EVENT_TYPE_UPDATE_COMMENT_HINT = "com.taobao.taolive.room.comment.update_hint";
    public static final String EVENT_TAOLIVE_ROOM_INTERACTION_DOWNGRADE = "com.taobao.taolive.room.interaction_downgrade";

    //直播间的隐藏and清屏
    public static final String EVENT_TAOLIVE_ROOM_CLEAR_SCREEN = "com.taobao.taolive.room.clean_screen";
    /**
     * An endsWith check on show_liveshop would match both this can_show_liveshop value and the
     * next field's value, so compare whole strings.
     */
    public static final String EVENT_TAOLIVE_ROOM_CAN_SHOW_LIVESHOP = "com.taobao.taolive.room.can_show_liveshop";
    public static final String EVENT_TAOLIVE_ROOM_SHOW_LIVESHOP = "com.taobao.taolive.room.show_liveshop";

    public static final String EVENT_COMPONENT_INTIMACY_UPDATE = "com.taobao.taolive.room.component.intimacy.update";

    /**
     * The full_screen and normal_screen values are identical up to their last word.
     */
    public static final String EVENT_PREVIEW_VIDEO_FULL_SCREEN = "com.taobao.taolive.room.preview_video_full_screen";
    public static final String EVENT_PREVIEW_VIDEO_NORMAL_SCREEN = "com.taobao.taolive.room.preview_video_normal_screen";

    //接收全局mini直播间开播消息
    public static final String EVENT_START_SHOW_GLOBAL_MINILIVE = "com.taobao.taolive.room.show_global_miniLive";

    // 如果直播间没进入直播间就发送群组cdn消息，在进入直播间之后需要通知直播间小组件处理cdn消息在这里发送
    public static final String EVENT_STAGE_GROUP_CDN_DATA = "om.taobao.taolive.room.stage.group.cdn.data";
    /**
     * The stage group value on the line above begins with om.taobao, not com.taobao, so a
     * startsWith check on the room prefix does not match it.
     */
    public static final String EVENT_TIMESHIFT_BABYLIST_VISIBILITY = "com.taobao.taolive.room.timeshift_babylist_visibility";
    /**
     * Written as public final static, which Java treats exactly like the public static final used
     * elsewhere here.
     */
    public final static String EVENT_TIMESHIFT_ITEM_SELECTED = "com.taobao.taolive.room.timeshift.selected";
    public final static String EVENT_TYPE_TIMESHIFT_STATUS_CHANGED = "com.taobao.taolive.room.timeshift.status.changed";
    public final static String EVENT_PRELIVE_VIDEO_SHOW_FULL_SCREEN = "com.taobao.taolive.room.prelive_video_show_full_screen";
    public static final String EVENT_TIMESHIFT_LIVING_ID_CHANGE = "com.taobao.taolive.room.timeshift.living.id.change";
    public static final String EVENT_STATIC_GOODSPACKAGE_RENDER_SUCCESS = "com.taobao.taolive.room.static_goods_package_render_success";
    /**
     * show_goodspackage is a strict prefix of show_goodspackage_dismiss on the next line, so both
     * must be compared as whole strings.
     */
    public static final String EVENT_SHOW_GOODSPACKAGE = "com.taobao.taolive.room.show_goodspackage";
    public static final String EVENT_SHOW_GOODSPACKAGE_DISMISS = "com.taobao.taolive.room.show_goodspackage_dismiss";

    public static final String EVENT_BACK_TO_LIVE = "com.taobao.taolive.room.backToLive";

    //横竖屏切换会调用
    public static final String EVENT_SCREEN_ORIENTATION_CHANGED = "com.taobao.taolive.room.screen_orientation_changed";

    /**
     * These values are split across two source lines only for width, and each is still a single
     * literal. The portrait value is spelled portrait, unlike the field name, so search by the
     * value.
     */
    public static final String EVENT_MEDIAPLATFORM_SWITCH_TO_LANDSCAPE =
            "com.taobao.taolive.room.mediaplatform_switch_to_landscape";
    public static final String EVENT_MEDIAPLATFORM_SWITCH_TO_PORTRIAT =
            "com.taobao.taolive.room.mediaplatform_switch_to_portrait";

    public static final String EVENT_MILLION_UPDATE_LIFE_NUMER = "com.taobao.taolive.room.million_update_life_num";
    public static final String EVENT_MILLION_UPDATE_UNLIMITED_NUMER = "com.taobao.taolive.room.million_update_unlimited_num";


    public static final String EVENT_LOR_CLOSE_BTN_CLICKED = "com.taobao.taolive.room.lor_close_btn_clicked";

    public static final String EVENT_GOODS_LIST_SHOWING = "com.taobao.taolive.room.goods_list_showing";
    public static final String EVENT_HIDE_GOODS_LIST = "com.taobao.taolive.room.hide_goods_list";

    /**
     * The four million_common_ values share that prefix with none of the million_update_ values
     * above. A check on the million_ prefix alone would catch all six.
     */
    public static final String EVENT_MILLION_COMMON_ANSWERING = "com.taobao.taolive.room.million_common_answering";
    public static final String EVENT_MILLION_COMMON_QACARD_DISAPPEARED = "com.taobao.taolive.room.million_common_qacard_disappeared";
    public static final String EVENT_MILLION_COMMON_QACARD_WILL_APPEAR = "com.taobao.taolive.room.million_common_qacard_will_appear";
    public static final String EVENT_MILLION_COMMON_SHOW_END = "com.taobao.taolive.room.million_common_show_end";
    public static final String EVENT_MEDIAPLATFORM_CLOSE_ROOM = "com.taobao.taolive.room.mediaplatform_close_room";
    public static final String EVENT_MEDIAPLATFORM_CONTAINER_LOAD_FAIL =
            "com.taobao.taolive.room.mediaplatform_container_load_fail";
    public static final String EVENT_MEDIAPLATFORM_SCREEN_FLIPPED =
            "com.taobao.taolive.room.mediaplatform_screen_flipped";
    /**
     * Among the mediaplatform values, the favor, share, goods package, question list and showcase
     * ones use com.taolive.taolive. The close room, load fail, screen flip, widget, switch room
     * and favor image ones use com.taobao.taolive.
     */
    public static final String EVENT_MEDIAPLATFORM_ADDFAVOR = "com.taolive.taolive.room.mediaplatform_addfavor";
    public static final String EVENT_MEDIAPLATFORM_SHOW_SHAREPANEL =
            "com.taolive.taolive.room.mediaplatform_show_sharepanel";
    /**
     * addShareConfig and removeShareConfig keep camel-case capitals inside the value, so a
     * case-sensitive comparison needs those exact capitals.
     */
    public static final String EVENT_MEDIAPLATFORM_ADD_SHARE_CONFIG =
            "com.taolive.taolive.room.mediaplatform_addShareConfig";
    public static final String EVENT_MEDIAPLATFORM_REMOVE_SHARE_CONFIG =
            "com.taolive.taolive.room.mediaplatform_removeShareConfig";
    public static final String EVENT_MEDIAPLATFORM_HIDE_WIDGETS =
            "com.taobao.taolive.room.mediaplatform_hide_widgets";
    public static final String EVENT_MEDIAPLATFORM_SHOW_WIDGETS =
            "com.taobao.taolive.room.mediaplatform_show_widgets";
    public static final String EVENT_MEDIAPLATFORM_SWITCH_ROOM =
            "com.taobao.taolive.room.mediaplatform_switch_room";
    public static final String EVENT_MEDIAPLATFORM_UPDATE_FAVOR_IMAGE =
            "com.taobao.taolive.room.mediaplatform_update_favor_image";
    public static final String EVENT_MEDIAPLATFORM_SHOW_GOODSPACKAGE =
            "com.taolive.taolive.room.mediaplatform_show_goodspackage";
    public static final String EVENT_MEDIAPLATFORM_SHOW_QUESTIONLIST =
            "com.taolive.taolive.room.mediaplatform_show_questionlist";
    public static final String EVENT_MEDIAPLATFORM_ADD_GOOD_SHOWCASE =
            "com.taolive.taolive.room.mediaplatform_addGoodShowCase";

    /**
     * The fans rights and fans level values also use the com.taolive.taolive prefix, not the room
     * prefix from the top of the class.
     */
    public static final String EVENT_SHOW_FANS_RIGHTS_POPUPWINDOW =
            "com.taolive.taolive.room.show_fans_rights_popupwindow";
    public static final String EVENT_HIDE_FANS_RIGHTS_POPUPWINDOW =
            "com.taolive.taolive.room.hide_fans_rights_popupwindow";


    public static final String EVENT_FANS_LEVEL_UPDATE_REWARD_BUBBLE =
            "com.taolive.taolive.room.fanslevel_update_reward_bubble";
    public static final String EVENT_FANS_LEVEL_SHOW_REWARD_BUBBLE =
            "com.taolive.taolive.room.fanslevel_show_reward_bubble";

    /**
     * The value, good_intro_info, has no add word, unlike the field name, so text searches must
     * use the value.
     */
    public static final String EVENT_ADD_GOOD_INTRO_INFO = "com.taobao.taolive.room.good_intro_info";
    public static final String EVENT_TOPBAR_CLICK_AVATAR = "com.taobao.taolive.room.topbar_click_avatar";
    /**
     * avatar_card_show is a separate string from topbar_click_avatar on the line before. One can
     * be received without the other.
     */
    public static final String EVENT_AVATAR_CARD_SHOW = "com.taobao.taolive.room.avatar_card_show";
}
