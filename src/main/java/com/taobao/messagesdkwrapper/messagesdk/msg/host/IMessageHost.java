package com.taobao.messagesdkwrapper.messagesdk.msg.host;

/**
 * The host side of a channel's message SDK: what a channel's open-point provider hands to the
 * message SDK (MsgSDKNewOpenPointProvider.getIMessageHost()). Nothing in the app calls into it.
 */
public interface IMessageHost {
}
