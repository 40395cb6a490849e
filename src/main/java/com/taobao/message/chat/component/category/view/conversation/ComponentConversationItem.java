/*
 * Holds the component name and the view-type event name for the conversation list item.
 */
package com.taobao.message.chat.component.category.view.conversation;

/**
 * Component of Conversation
 *
 */
public class ComponentConversationItem {

    public static final String NAME = "component.message.category.conversation";

    public static final String EVENT_VIEW_TYPE  = "component.message.category.conversation.viewtype";

}
