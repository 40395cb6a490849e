package com.valtebex.taolive.sdk.utils;

/** What the room's player is showing. */
public enum VideoStatus {
    VIDEO_NORMAL_STATUS,
    VIDEO_TIMESHIFT_STATUS
}
