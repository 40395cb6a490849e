/*
 * Holds string keys for passing forwarded message data and the controller type, the forward-send
 * route, a business config key, and a forward message code.
 */
package com.taobao.message.chat;

/**
 * Provider key list
 *
 */
public class ChatConstant {

    /**
     * Both forwarding keys share one fully qualified prefix and differ only in their last segment.
     */
    public static final String KEY_FORWARDING_MESSAGE_OBJECT = "com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingMessageObject";
    public static final String KEY_FORWARDING_MESSAGE_DATA_OBJECT = "com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject";
    // provider key for forward
    public static final String KEY_FORWARDING_MESSAGE_IDENTIFIER_TYPE = "forwardingDataIdentifierType";
    // controller type
    public static final String CONTROLLER_TYPE = "controllerType";
    /**
     * Same value as ChatRouter.ROUTE_URL_FORWARD.
     */
    public static final String NAVForwardingSendActivity = "http://m.taobao.com/go/forwardingSend.htm";
    public static final String KEY_ENABLE_GROUP_READ_STATUS = "close_showunreadnum_biz";

    public static final int MESSAGE_FORWARD = 0;
}
