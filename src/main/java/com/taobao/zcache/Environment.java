package com.taobao.zcache;

import android.support.annotation.Keep;

/**
 * <p> ZCache运行环境
 */
@Keep
public enum Environment {

    /**
     * The int value is what gets passed on. Keep these numbers stable even if entries are
     * reordered.
     */
    Debug(0),
    Daily(1),
    Release(2);

    // int value of the enum
    public final int value;

    Environment(int value) {
        this.value = value;
    }
}
