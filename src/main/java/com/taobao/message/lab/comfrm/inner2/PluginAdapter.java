/*
 * Every Plugin callback here has an empty body. A subclass therefore satisfies the whole interface
 * while overriding only the events it cares about, and the page can call all five callbacks on any
 * plugin, with untouched ones returning at once.
 */
package com.taobao.message.lab.comfrm.inner2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.SourceItem;
import com.taobao.message.lab.comfrm.inner2.config.TransformerItem;

/** A {@link Plugin} that ignores every call; subclasses override the ones they watch. */
public abstract class PluginAdapter implements Plugin {
    @Override
    public void onEventReceived(Action event) {
    }

    @Override
    public void onRenderAfter(ViewObject viewObject) {
    }

    @Override
    public void onSourceEnd(SourceItem sourceInfo, Action action) {
    }

    @Override
    public void onJSTransformerEnd(JSONObject source, JSONObject container) {
    }

    @Override
    public void onTransformerEnd(TransformerItem transformerInfo, SharedState state) {
    }
}
