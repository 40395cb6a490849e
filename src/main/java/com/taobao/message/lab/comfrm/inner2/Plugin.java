package com.taobao.message.lab.comfrm.inner2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.SourceItem;
import com.taobao.message.lab.comfrm.inner2.config.TransformerItem;

/**
 * A page's observer: told of the events the page sends out, of each render, and of each source and
 * transformer (native or JS) it runs.
 */
public interface Plugin {
    void onEventReceived(Action event);

    void onRenderAfter(ViewObject viewObject);

    void onSourceEnd(SourceItem sourceInfo, Action action);

    void onJSTransformerEnd(JSONObject source, JSONObject container);

    void onTransformerEnd(TransformerItem transformerInfo, SharedState state);
}
