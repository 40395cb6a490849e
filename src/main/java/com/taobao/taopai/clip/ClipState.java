package com.taobao.taopai.clip;

/**
 * How a recorded clip is shown on the record timeline: the one being captured, the last finished
 * one while selected for deletion, or any other finished one.
 */
public enum ClipState {
    CAPTURING,
    SELECTED,
    READY
}
