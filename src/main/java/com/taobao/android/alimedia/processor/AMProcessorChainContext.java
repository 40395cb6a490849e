package com.taobao.android.alimedia.processor;

/**
 * State shared by the processors of one image processing chain for a run. The engines create it
 * with their debug switch; when debugging, each processor logs how long it took.
 */
public class AMProcessorChainContext {

    private final boolean debugging;

    public AMProcessorChainContext(boolean debugging) {
        this.debugging = debugging;
    }

    public boolean isDebugging() {
        return debugging;
    }
}
