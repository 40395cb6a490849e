/*
 * Holds two long config version numbers, incremental and full, both zero until set, with plain
 * getters and setters and a toString that shows both.
 */
package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

@Keep
public class ConfigVersion {
    /**
     * 增量版本
     */
    private long incVersion = 0L;
    /**
     * 全量版本
     */
    private long allVersion = 0L;

    public long getIncVersion() {
        return incVersion;
    }

    public void setIncVersion(long incVersion) {
        this.incVersion = incVersion;
    }

    public long getAllVersion() {
        return allVersion;
    }

    public void setAllVersion(long allVersion) {
        this.allVersion = allVersion;
    }

    @Override
    public String toString() {
        // For example, incVersion 3 and allVersion 7 print as ConfigVersion{incVersion=3,
        // allVersion=7}.
        return "ConfigVersion{" +
                "incVersion=" + incVersion +
                ", allVersion=" + allVersion +
                '}';
    }
}
