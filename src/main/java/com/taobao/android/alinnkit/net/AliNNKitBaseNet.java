package com.taobao.android.alinnkit.net;

/**
 * Base of a prepared on-device neural network (a model loaded for inference). A net holds native
 * resources until release is called.
 */
public abstract class AliNNKitBaseNet {
    public abstract void release();
}
