package com.taobao.stable.probe.sdk.treelog.enums;

/** A record element stands alone, or is one step of a combined Start..End sequence. */
public enum ElementType {
    Independent, Combined
}
