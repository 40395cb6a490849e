package com.taobao.stable.probe.sdk.treelog.enums;

/** Lifecycle moment a root element is recorded at (page enter/exit, app foreground/backstage). */
public enum NodeLifecycleType {
    Enter, Exit, Foreground, Backstage
}
