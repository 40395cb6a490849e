package com.alibaba.wireless.aliprivacy;

/** 权限状态 of one AuthType on this device. */
public enum AuthStatus {
    /** Every permission of the type is granted. */
    GRANTED,
    /** Denied before; the system would show the request dialog again. */
    SHOULD_SHOW_RATIONALE,
    /** Never asked, or denied with "don't ask again": the two can't be told apart without asking. */
    FIRST_TIME_OR_NEVER_AGAIN,
    /** No activity to ask with. */
    UNKNOWN
}
