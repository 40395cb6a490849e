package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

/** Takes an action into the framework (a runtime, a source's subscriber, an event forwarder). */
@Keep
public interface ActionDispatcher {
    void dispatch(Action action);
}
