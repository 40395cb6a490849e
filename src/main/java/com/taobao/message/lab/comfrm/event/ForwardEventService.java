package com.taobao.message.lab.comfrm.event;

import com.taobao.message.lab.comfrm.core.Action;

/**
 * A page service of the config-driven page (asked of its ServiceProvider): loopback hands an
 * action back into the page's own event flow, as the event the page config names.
 */
public interface ForwardEventService {
    void loopback(Action action);
}
