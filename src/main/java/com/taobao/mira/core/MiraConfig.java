/*
 * Holds a single enabled flag, set through its only method.
 */
package com.taobao.mira.core;

public class MiraConfig {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
