package com.taobao.message.chat.message.loading;

/**
 * The content of the message flow's loading row (BasicMessageComMapping names it
 * component.message.flowItem.loading); it carries nothing.
 */
public class Loading {
}
