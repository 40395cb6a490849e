/*
 * Builder for leaf elements of the tree log; it works like the branch builder but also needs a
 * non-empty leaf point. recordElement checks the leaf switch and the root, branch, leaf and id
 * values, then builds a LeafElement with or without a combined type. It applies the interval and
 * single rules, copies flags, level and record onto the element, and submits it through
 * StableProbeProviderProxy.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import java.util.Map;

@Keep
public class TBMsgRecordLeafElement extends TBMsgRecordElement {
    public TBMsgRecordLeafElement start(){
        combinedType(ElementCombinedType.Start);
        return this;
    }

    public TBMsgRecordLeafElement procedure(){
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    public TBMsgRecordLeafElement end(){
        combinedType(ElementCombinedType.End);
        return this;
    }

    @Override
    public void recordElement() {
        if(!TBMsgStableProbeConfig.recordLeafElementSwitch){
            return;
        }
        if(TextUtils.isEmpty(rPoint)||TextUtils.isEmpty(bPoint)||TextUtils.isEmpty(lPoint)||TextUtils.isEmpty(eID)){
            return;
        }
        LeafElement leafElement;
        if(eCombinedType!=null){
            leafElement=new LeafElement(eID,rPoint,bPoint,lPoint,eCombinedType);
        }else {
            leafElement=new LeafElement(eID,rPoint,bPoint,lPoint);
        }
        // The interval throttle runs only for untyped or End elements, with a tag built from the
        // element id.
        if(eCombinedType==null||eCombinedType==ElementCombinedType.End) {
            setInterval("TBMsgRecordLeafElement_" + eID);
        }
        // A local copy, so the single rule marks only this element ignored without changing the
        // builder's ignore field.
        boolean ignore=this.ignore;
        if(single&&cCombinedType!=null&&cCombinedType.code>eCombinedType.code){
            ignore=true;
        }else {
            // Remembered on the builder, so later calls on it compare against this type.
            cCombinedType=eCombinedType;

        }
        leafElement.rSubPoint=rSubPoint;
        leafElement.save=save;
        leafElement.singleSave=singleSave;
        leafElement.interval=interval;
        leafElement.ignore=ignore;
        leafElement.repeate=repeate;
        MonitorLevelType monitorLevel=this.monitorLevel;
        // This stays unset unless core() was called, so the element keeps its own level.
        if(monitorLevel!=null){
            leafElement.monitorLevel=monitorLevel;
        }
        Map<String,Object> record=this.record;
        if(record!=null){
            leafElement.setRecord(record);
        }
        StableProbeProviderProxy.recordElement(leafElement);
    }

}
