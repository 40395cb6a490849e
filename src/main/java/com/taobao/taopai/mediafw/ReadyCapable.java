package com.taobao.taopai.mediafw;

public interface ReadyCapable extends Capability {

    boolean isReady();

    /**
     * Clears the ready state.
     */
    void reset2();
}
