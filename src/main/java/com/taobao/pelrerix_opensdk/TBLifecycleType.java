package com.taobao.pelrerix_opensdk;

/** The stages of a live push that lifecycle listeners are told: before, starting, during, after. */
public enum TBLifecycleType {
    BEFORE,
    MID_BEGIN,
    MID,
    AFTER
}
