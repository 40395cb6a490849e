/*
 * Holds the string keys that chat modules share to name the events they post to each other and the
 * parameters those events carry, so that a sender and a listener agree on one name. Each constant
 * is only a key and has no behaviour of its own. The show and hide pairs, click events and their
 * value-object parameters, the quote event and the drawer events each form a group that is read
 * together.
 */
package com.taobao.message.uibiz.chat.base;

/**
 * 模块间通信的相关常量
 */
public interface ChatBizConstants {

    //监听事件,show dialog
    public static final String EVENT_SHOW_INPUT_MENU_VIEW = "MPMEventShowSelfHelpMenu";
    //监听事件,hide dialog
    public static final String EVENT_HIDE_INPUT_MENU_VIEW = "MPMEventHideSelfHelpMenu";
    // 监听事件,菜单单品点击
    public static final String EVENT_INPUT_MENU_ITEM_CLICK = "MPMEventSelfHelpItemClick";
    //事件参数，点击的菜单项
    public static final String EVENT_PARAM_INPUT_MENU_CLICK_VO = "MPMParamSelfHelpClickItemVO";
    //监听事件,show dialog
    public static final String EVENT_SHOW_ASSOCIATION_INPUT_VIEW = "MPMEventShowAssociationInput";
    //监听事件,hide dialog
    public static final String EVENT_HIDE_ASSOCIATION_INPUT_VIEW = "MPMEventHideAssociationInput";
    // 监听事件,事件联想输入菜单单品点击
    public static final String EVENT_ASSOCIATION_INPUT_ITEM_CLICK = "MPMEventAssociationInputItemClick";
    // 事件联想输入点击data
    public static final String EVENT_PARAM_ASSOCIATION_INPUT_ITEM_VO = "MPMParamAssociationInputItemVO";
    // 联想输入 item的id
    public static final String EVENT_PARAM_ASSOCIATION_INPUT_ID = "ParamAssociationInputItemID";
    // 联想输入 item的内容
    public static final String EVENT_PARAM_ASSOCIATION_INPUT_CONTENT = "ParamAssociationInputItemContent";
    // 联想输入 item的下标
    public static final String EVENT_PARAM_ASSOCIATION_INPUT_ITEM_INDEX = "MPMParamAssociationInputItemIndex";
    //监听事件，点击引用消息
    public static final String EVENT_QUOTE = "MPMEventQuote";
    //引用消息的数据
    public static final String DATA_QUOTE = "MPMDataQuote";
    //显示联想输入新手引导
    public static final String EVENT_SHOW_ASSOCIATION_INPUT_GUIDE = "MPMEventShowAssociationInputGuide";
    //事件，抽屉里的按钮点击
    public static final String EVENT_DRAWER_URL_ACTION_CLICK = "MPMEventDrawerUrlActionClick";
    // 参数，抽屉里的按钮的url
    public static final String EVENT_PARAM_DRAWER_ACTION_URL = "MPMParamDrawerActionUrl";
    // 事件，抽屉发回用户输入数据
    public static final String EVENT_DRAWER_ACTION_SEND_DATA = "MPMEventDrawerSendDataAction";
    // 参数，抽屉要发回的数据
    public static final String EVENT_PARAM_DRAWER_SEND_DATA = "MPMParamDrawerSendData";
    // 事件，修改聊天背景
    public static final String EVENT_CHANGE_CHAT_BACKGROUND = "MPMEventChangeChatBackground";

    /**
     * Parameter key on the change-chat-background event that holds the new background colour.
     */
    public static final String EVENT_PARAM_CHAT_BACKGROUND_COLOR = "MPMParamChatBackgroundColor";

    /**
     * Parameter key on the same event that holds the background image.
     */
    public static final String EVENT_PARAM_CHAT_BACKGROUND_IMAGE = "MPMParamChatBackgroundImage";

    /**
     * Parameter key on the same event that holds the foreground image.
     */
    public static final String EVENT_PARAM_CHAT_FOREGROUND_IMAGE = "MPMParamChatForegroundImage";
}
