package com.alibaba.triver.kit.api.model;

/** How the title bar is shown or hidden: at once (NULL), by fading (ALPHA) or by sliding (TRANS). */
public enum NavigatorBarAnimType {
    NULL,
    ALPHA,
    TRANS
}
