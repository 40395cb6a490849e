/*
 * Holds a single flag set through setEnableSec.
 */
package com.taobao.mira.core;

public class Config {
    private boolean mEnableSec;

    public void setEnableSec(boolean enableSec) {
        this.mEnableSec = enableSec;
    }
}
