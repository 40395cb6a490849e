/*
 * Builder for root elements of the tree log, whose lifecycle state is chosen by enter, foreground,
 * backstage or exit. recordElement needs the root switch on, a non-empty root point and a chosen
 * lifecycle. It then builds a RootElement, throttles Exit records, copies the builder's flags,
 * level and record onto it, and submits it through StableProbeProviderProxy.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;

import java.util.Map;

@Keep
public class TBMsgRecordRootElement extends TBMsgRecordElement {
    /**
     * This stays null until one of the four lifecycle methods runs, and recordElement records
     * nothing while it is null.
     */
    private NodeLifecycleType lifecycleType;
    public TBMsgRecordRootElement enter(){
        lifecycleType=NodeLifecycleType.Enter;
        return this;
    }

    public TBMsgRecordRootElement foreground(){
        lifecycleType=NodeLifecycleType.Foreground;
        return this;
    }

    public TBMsgRecordRootElement backstage(){
        lifecycleType=NodeLifecycleType.Backstage;
        return this;
    }

    public TBMsgRecordRootElement exit(){
        lifecycleType=NodeLifecycleType.Exit;
        return this;
    }

    @Override
    public void recordElement() {
        if(!TBMsgStableProbeConfig.recordRootElementSwitch){
            return;
        }
        if(TextUtils.isEmpty(rPoint)) {
            return;
        }
        if(lifecycleType==null){
            return;
        }
        RootElement rootElement=new RootElement(rPoint,lifecycleType);

        // Only Exit records are throttled, keyed by root point; the other states skip the interval
        // check and keep the ignore field as it was set.
        if(lifecycleType==NodeLifecycleType.Exit) {
            setInterval("TBMsgRecordRootElement_" + rPoint);
        }
        rootElement.rSubPoint=rSubPoint;
        rootElement.save=save;
        rootElement.singleSave=singleSave;
        rootElement.interval=interval;
        // No single rule applies to root elements, so the builder's ignore value goes through
        // unchanged.
        rootElement.ignore=ignore;
        rootElement.repeate=repeate;
        MonitorLevelType monitorLevel=this.monitorLevel;
        if(monitorLevel!=null){
            rootElement.monitorLevel=monitorLevel;
        }
        Map<String,Object> record=this.record;
        if(record!=null){
            rootElement.setRecord(record);
        }
        StableProbeProviderProxy.recordElement(rootElement);
    }

}
