package com.taobao.stable.probe.sdk.treelog.enums;

/** Step of a combined element; steps may repeat or move forward (by code) but never step back. */
public enum ElementCombinedType {
    Start(0), Procedure(1), End(2);

    public final int code;

    ElementCombinedType(int code) {
        this.code = code;
    }
}
