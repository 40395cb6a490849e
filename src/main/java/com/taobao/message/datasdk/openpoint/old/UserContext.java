package com.taobao.message.datasdk.openpoint.old;

/**
 * The account (identifier) and channel type an open point works for; handed to each open point
 * when it is created.
 */
public class UserContext {

    private final String identifier;
    private final String channelType;

    public UserContext(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getChannelType() {
        return channelType;
    }
}
