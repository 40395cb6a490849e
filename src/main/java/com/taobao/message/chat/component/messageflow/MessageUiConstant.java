/*
 * Three string constants named for Weex container events, event types and instance ids; the class
 * has no other members.
 */
package com.taobao.message.chat.component.messageflow;

public class MessageUiConstant {

    public final static String WEEX_CONTAINER_EVENT = "WeexContainerModuleEvent";
    public final static String WEEX_CONTAINER_EVENT_TYPE = "WeexContainerEventType";
    public static final String WEEX_CONTAINER_INSTANCE_ID = "WeexContainerInstanceId";


}
