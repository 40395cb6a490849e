package com.taobao.tao.navigation;

/**
 * How a navigation tab shows its message; in DEFAULT mode the message is a number (a count badge).
 */
public enum NavigationTabMsgMode {
    DEFAULT
}
