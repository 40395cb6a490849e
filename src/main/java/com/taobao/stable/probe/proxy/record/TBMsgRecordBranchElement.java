/*
 * Builder for branch elements of the tree log, where start, procedure and end pick the combined
 * type. recordElement checks the branch switch and needs a non-empty root point, branch point and
 * element id. It then builds a BranchElement, applies the interval and single rules, copies the
 * builder's flags, level and record onto it, and hands it to StableProbeProviderProxy.
 */
package com.taobao.stable.probe.proxy.record;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;

import java.util.Map;

@Keep
public class TBMsgRecordBranchElement extends TBMsgRecordElement {
    public TBMsgRecordBranchElement start(){
        combinedType(ElementCombinedType.Start);
        return this;
    }

    public TBMsgRecordBranchElement procedure(){
        combinedType(ElementCombinedType.Procedure);
        return this;
    }

    public TBMsgRecordBranchElement end(){
        combinedType(ElementCombinedType.End);
        return this;
    }

    @Override
    public void recordElement() {
        if(!TBMsgStableProbeConfig.recordBranchElementSwitch){
            return;
        }
        if(TextUtils.isEmpty(rPoint)||TextUtils.isEmpty(bPoint)||TextUtils.isEmpty(eID)){
            return;
        }
        BranchElement branchElement;
        if(eCombinedType!=null){
            branchElement=new BranchElement(eID,rPoint,bPoint,eCombinedType);
        }else{
            branchElement=new BranchElement(eID,rPoint,bPoint);
        }
        // Untyped or End elements go through the interval throttle, keyed by element id, which may
        // overwrite the ignore field.
        if(eCombinedType==null||eCombinedType==ElementCombinedType.End) {
            setInterval("TBMsgRecordBranchElement_" + eID);
        }
        // A local copy, so the single rule ignores only this element and leaves the builder's
        // ignore field unchanged.
        boolean ignore=this.ignore;
        // With single set, an element whose type code is below the last accepted type's code is
        // ignored. Otherwise its type is remembered on this builder for the next call.
        if(single&&cCombinedType!=null&&cCombinedType.code>eCombinedType.code){
            ignore=true;
        }else {
            cCombinedType=eCombinedType;

        }
        branchElement.rSubPoint=rSubPoint;
        branchElement.save=save;
        branchElement.singleSave=singleSave;
        branchElement.interval=interval;
        branchElement.ignore=ignore;
        branchElement.repeate=repeate;
        MonitorLevelType monitorLevel=this.monitorLevel;
        // This stays unset unless core() was called, so the element keeps its own level.
        if(monitorLevel!=null){
            branchElement.monitorLevel=monitorLevel;
        }
        Map<String,Object> record=this.record;
        if(record!=null){
            branchElement.setRecord(record);
        }
        StableProbeProviderProxy.recordElement(branchElement);
    }

}
