/*
 * Observer adapter that takes the SDK's raw independent and combined elements and wraps each in
 * its TBMsg counterpart. It then passes the wrapper to an abstract overload, so subclasses only
 * handle the wrapped types. The TBMsgMonitorInfo they return goes back to the SDK.
 */
package com.taobao.stable.probe.proxy.monitor;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;

public abstract class TBMsgMonitorObsever extends StableProbeMonitorObsever{
    @Override
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement iElement) {
        TBMsgIndependentElement tbMsgIndependentElement=new TBMsgIndependentElement(iElement);
        // The argument's static type is the wrapper, so Java binds this call to the abstract
        // overload rather than to this method again.
        return monitorIndependent(tbMsgIndependentElement);
    }

    @Override
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement cElement) {
        TBMsgCombinedElement tbMsgCombinedElement=new TBMsgCombinedElement(cElement);
        return monitorCombined(tbMsgCombinedElement);
    }


    public abstract TBMsgMonitorInfo monitorIndependent(TBMsgIndependentElement tbMsgIndependentElement);

    public abstract TBMsgMonitorInfo monitorCombined(TBMsgCombinedElement tbMsgCombinedElement);
}
