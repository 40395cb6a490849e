package com.taobao.messagesdkwrapper.messagesdk.model;

/**
 * The int code of a fetch strategy that the native message SDK takes.
 */
public class FetchStrategyConvert {

    public static final int FORCE_LOCAL = 0;
    public static final int FORCE_REMOTE = 1;
    public static final int REMOTE_WHILE_INVALID_LOCAL = 2;

    /** A null strategy reads as REMOTE_WHILE_INVALID_LOCAL, the one callers use by default. */
    public static int convert(FetchStrategy strategy) {
        if (strategy == null) {
            return REMOTE_WHILE_INVALID_LOCAL;
        }
        switch (strategy) {
            case FORCE_LOCAL:
                return FORCE_LOCAL;
            case FORCE_REMOTE:
                return FORCE_REMOTE;
            default:
                return REMOTE_WHILE_INVALID_LOCAL;
        }
    }
}
