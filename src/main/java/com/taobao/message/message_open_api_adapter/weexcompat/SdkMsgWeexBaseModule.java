package com.taobao.message.message_open_api_adapter.weexcompat;

/**
 * The "msgExtend" weex module WeexCompatRegister registers when the full message weex module
 * (com.taobao.message.weex.MsgWeexBaseModule) is absent: the base module's account identifier,
 * which pages set and the message data services read.
 */
public class SdkMsgWeexBaseModule extends MessageBaseWXModule {
}
