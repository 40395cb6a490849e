package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.ViewObject;

/**
 * Draws the root view object HRuntime builds; the drawn views send their actions to dispatcher.
 */
public interface Render {
    void render(ViewObject viewObject, ActionDispatcher dispatcher);
}
