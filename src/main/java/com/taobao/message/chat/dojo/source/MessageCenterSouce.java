/*
 * Minimal source that answers every use() call with a full updateOriginal action holding a new
 * empty HashMap, subscribes to nothing and keeps its held state unchanged on updates.
 */
package com.taobao.message.chat.dojo.source;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterSouce implements Source {

    @Override
    public void subscribe(ActionDispatcher actionDispatcher) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void use(Command command, Map map, ActionDispatcher actionDispatcher) {
        Action action = new Action.Build("action.frm.std.updateOriginal").data(new HashMap()).build();
        actionDispatcher.dispatch(action);
    }

    @Override
    public Object updateOriginalData(Action action, Object originalData) {
        return originalData;
    }
}
