package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

/**
 * The message-side view of an independent element handed to a TBMsgMonitorObsever.
 */
public class TBMsgIndependentElement {
    public final IndependentElement element;

    public TBMsgIndependentElement(IndependentElement element) {
        this.element = element;
    }
}
