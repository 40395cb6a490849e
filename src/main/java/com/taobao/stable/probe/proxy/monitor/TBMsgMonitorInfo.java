/*
 * Monitor info that marks the tree-log element it wraps as Processing or Processed. One
 * constructor stores an independent element and the other a combined one, both through the
 * superclass.
 */
package com.taobao.stable.probe.proxy.monitor;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;

@Keep
public class TBMsgMonitorInfo extends StableProbeElementMonitorInfo {
    public TBMsgMonitorInfo(IndependentElement iElement){
        super(iElement);
    }
    public TBMsgMonitorInfo(CombinedElement cElement){
        super(cElement);
    }

    /**
     * Both inherited fields are checked, so the state lands on whichever element the constructor
     * stored, and a null one is skipped.
     */
    public void onProcessing(){
        if(iElement!=null){
            iElement.stateType= ElementStateType.Processing;
        }
        if(cElement!=null){
            cElement.stateType= ElementStateType.Processing;
        }
    }

    public void onProcessed(){
        if(iElement!=null){
            iElement.stateType=ElementStateType.Processed;
        }
        if(cElement!=null){
            cElement.stateType=ElementStateType.Processed;
        }
    }
}
