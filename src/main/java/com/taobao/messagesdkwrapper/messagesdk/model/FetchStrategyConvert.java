package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * A FetchStrategy as the int code the native SDK takes (its position in the enum).
 */
public class FetchStrategyConvert {
    public static int convert(FetchStrategy strategy) {
        return strategy == null ? FetchStrategy.REMOTE_WHILE_INVALID_LOCAL.ordinal() : strategy.ordinal();
    }
}
