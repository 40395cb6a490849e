package com.taobao.stable.probe.sdk.treelog.enums;

/** Processing state of a recorded element. */
public enum ElementStateType {
    Unprocessed, Processing, Processed
}
