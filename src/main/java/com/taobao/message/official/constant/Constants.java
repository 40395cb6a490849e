/*
 * Holds the id string used to look up the message-flow component.
 */
package com.taobao.message.official.constant;

public class Constants {
    public static final String ID_FEED_COMPONENT = "DefaultFeedComponent";
}
