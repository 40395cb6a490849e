package com.taobao.message.lab.comfrm.inner2;

import com.taobao.message.lab.comfrm.core.Action;

/**
 * A page transformer of the config-driven page (registered in the ClassPool under its
 * "transformer.*" name): turns the shared state by an action. Returning the same instance means
 * nothing changed.
 */
public interface Transformer {
    SharedState transform(Action action, SharedState sharedState);
}
