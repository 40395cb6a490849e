package com.taobao.message.kit.eventbus;

/**
 * The thread a subscriber method is called on: POSTING on the posting thread, MAIN on the main
 * thread (at once when posted there).
 */
public enum ThreadMode {
    POSTING,
    MAIN
}
