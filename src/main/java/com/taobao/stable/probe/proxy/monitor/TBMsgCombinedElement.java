package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;

/**
 * The message-side view of a combined element handed to a TBMsgMonitorObsever.
 */
public class TBMsgCombinedElement {
    public final CombinedElement element;

    public TBMsgCombinedElement(CombinedElement element) {
        this.element = element;
    }
}
