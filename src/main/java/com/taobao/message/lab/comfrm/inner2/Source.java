package com.taobao.message.lab.comfrm.inner2;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;

import java.util.Map;

/**
 * A data source of a page: once subscribed it dispatches its data as actions; use runs a command
 * on it with the page's props; updateOriginalData folds an action into the data it keeps; dispose
 * ends its subscriptions.
 */
public interface Source<T> {
    void subscribe(ActionDispatcher actionDispatcher);

    void use(Command command, Map<String, Object> props, ActionDispatcher actionDispatcher);

    T updateOriginalData(Action action, T originalData);

    void dispose();
}
