/*
 * Holds the string names of bubble events and of the keys in their data maps, plus int codes for
 * kinds of span text. MessageViewHelper uses the click, long-press, double-click and touch names
 * as event names. When it fills a BubbleEvent's data map, it uses the bubble VO, view and position
 * keys, so a receiver must read with these same strings.
 */
package com.taobao.message.chat.component.messageflow;

public class MessageViewConstant {
    public static final String EVENT_BUBBLE_CLICK = "MPMMIEventBubbleClicked";
    public static final String EVENT_BUBBLE_LONG_CLICK = "MPMMIEventBubbleLongPress";
    public static final String EVENT_BUBBLE_DOUBLE_CLICK = "MPMMIEventBubbleDoubleClicked";
    public static final String EVENT_BUBBLE_SPAN_CLICK = "MPMMIEventBubbleSpanClicked";
    public static final String EVENT_BUBBLE_SPAN_WX_ACTION = "MPMMIEventBubbleSpanWxAction";
    public static final String EVENT_BUBBLE_SPAN_WX_ACTION_KEY = "MPMMIEventBubbleSpanWxActionKey";
    public static final String EVENT_PARAM_TEXT = "MPMMLText";
    public static final String EVENT_PARAM_TEXT_TYPE = "MPMMLTextType";

    /**
     * Span text codes are plain ints 0 to 4 with no enum behind them, so each value must stay
     * distinct from the others.
     */
    public static final int SPAN_TEXT_PHONE_NUM = 0;
    public static final int SPAN_TEXT_URL = 1;
    public static final int SPAN_TEXT_EMAIL = 2;
    public static final int SPAN_SYSTEM_TEXT_TEMPLATE = 3;
    public static final int SPAN_SYSTEM_TEXT_ACTIVE = 4;


    public static final String EVENT_MARK_MESSAGE_READ = "MPMMarkMessageRead";
    /**
     * MessageViewHelper.postEvent stores the source view under this key, the view's plain tag
     * under the VO key and, only when present, its position tag under the position key.
     */
    public static final String EVENT_PARAM_BUBBLE_VIEW = "MPMMLSourceBubble";
    public static final String EVENT_PARAM_BUBBLE_VO = "MPMMLMessageVO";
    public static final String EVENT_PARAM_BUBBLE_POSITION = "MPMMLMessagePosition";
    public static final String EVENT_CLICK_EXPAND = "message_click_expand";
    public static final String EVENT_BUBBLE_TOUCH = "MPMMIEventBubbleTouched";


    public static final String EVENT_PARAM_GOODS_FOCUS_CARD_BTN = "MPMMIGoodsBtn";
    public static final String EVENT_GOODS_FOCUS_CARD_BTN_CLICK = "MPMMIEventGoodsBtnClicked";
    public static final String EVENT_GOODS_FOCUS_CARD_BTN_EXPOSE = "MPMMIEventGoodsBtnExposed";
    public static final String EVENT_GOODS_FOCUS_CARD_SEND_BTN_CLICK = "MPMMIEventGoodsSendClicked";
    public static final String EVENT_GOODS_FOCUS_CARD_EXPOSE = "MPMMIEventGoodsCardExposed";

    public static final String EVENT_BUBBLE_MSG_SEND = "MPMMIEventBubbleMSGSEND";
}
