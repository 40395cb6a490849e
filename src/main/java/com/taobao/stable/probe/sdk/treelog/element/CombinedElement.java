/*
 * Collects a sequence of combined records under one root point, checking each record before adding
 * it. recordElement rejects a record whose root point, element type, container state or
 * combined-type order does not fit: it first sends a monitor report, then throws. Accepted records
 * go into elements. A root record with the same lifecycle type as an earlier one replaces it and
 * carries forward its count and previous data. The call returns true once an End record is stored,
 * and triggerReport fetches the shared StableProbeService lazily and caches it in spService.
 */
package com.taobao.stable.probe.sdk.treelog.element;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementStateType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class CombinedElement implements Serializable {
    private static final long serialVersionUID = 2750639367179521569L;

    /**
     * Starts as non-core, so reports go out only when this container or the incoming record is
     * raised to core level.
     */
    public MonitorLevelType monitorLevel;

    //根节点ID
    public String rPoint;

    //唯一ID
    public String eID;

    // Element类型,元素记录状态
    public ElementStateType stateType = ElementStateType.Unprocessed;

    //组合类型类型
    public ElementCombinedType combinedType;

    // 元素列表
    public List<BaseElement> elements;


    public boolean save;//是否保存

    public boolean singleSave;//是否单个保存

    public boolean interval;

    public boolean ignore;//记录忽略，类似事务回滚

    protected StableProbeService spService;

    /**
     * CombinedElement 构造函数
     *
     * @param eid,唯一ID
     */
    public CombinedElement(String eid, String rPoint) {
        this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
        this.eID = eid;
        this.rPoint = rPoint;
    }

    /**
     * 记录元素
     *
     * @param element,记录元素
     * @return boolean，是否记录完毕
     */
    public boolean recordElement(BaseElement element) throws Exception {
        // Root points are compared ignoring case, and a null rPoint here rejects every record;
        // each failed check reports its own code (2002 to 2006) before throwing.
        if (this.rPoint == null || !this.rPoint.equalsIgnoreCase(element.rPoint)) {
            Exception exception = StableProbeLog.exception("CombinedElement Record Element Root Node Point Error ,CurrentPoint:" + this.rPoint + ",ElementPoint:" + element.rPoint);
            triggerReport(2004, exception.getMessage(), element);
            throw exception;
        }

        if (element.eType != ElementType.Combined) {
            Exception exception = StableProbeLog.exception("CombinedElement Record Element ElementType Must Combined, Current Type:" + element.eType);
            triggerReport(2003, exception.getMessage(), element);
            throw exception;
        }

        // Nothing in this class changes stateType, so once it is moved off Unprocessed every later
        // call throws.
        if (this.stateType != ElementStateType.Unprocessed) {
            Exception exception = StableProbeLog.exception("CombinedElement Record Element ElementStateType Must Unprocessed, Current Type:" + this.stateType);
            triggerReport(2002, exception.getMessage(), element);
            throw exception;
        }

        ElementCombinedType cType = element.eCombinedType;
        if (this.combinedType == null && cType != ElementCombinedType.Start) {
            Exception exception = StableProbeLog.exception("CombinedElement Record Element ElementCombinedType First Type Must Start");
            triggerReport(2005, exception.getMessage(), element);
            throw exception;
        }

        // Combined-type codes may stay equal or rise but never fall, so the same type can be
        // recorded more than once in a row.
        if (this.combinedType != null && this.combinedType.code > cType.code) {
            Exception exception = StableProbeLog.exception("CombinedElement Record Element ElementCombinedType Order Error ,CurrentType:" + this.combinedType + ",ElementType:" + cType);
            triggerReport(2006, exception.getMessage(), element);
            throw exception;
        }

        //修改当前状态码
        this.combinedType = cType;

        if (elements == null)
            elements = new ArrayList<>();

        // Index of the stored root record to replace; it stays -1 for non-root records, so those
        // are always appended.
        int uIndex = -1;

        //刷新Root生命周期 依据生命周期类型
        if (element.nodeType == NodeType.Root && element instanceof RootElement) {

            RootElement rootElement = (RootElement) element;
            for (int i = 0; i < elements.size(); i++) {
                BaseElement e = elements.get(i);
                if (e instanceof RootElement) {
                    RootElement oldRootElement = (RootElement) e;
                    // The loop does not stop at the first match, so if several stored roots share
                    // the lifecycle type, the last of them is the one replaced.
                    if (oldRootElement.lifecycleType == rootElement.lifecycleType) {
                        uIndex = i; //找到生命周期类型一致的
                    }
                }
            }
        }

        //替换同一生命周期类型的旧根元素，并保留其记录
        if (uIndex >= 0 && elements.size() > uIndex) {

            //记录次数累加
            int pCount = elements.get(uIndex).pCount;
            // Example: replacing a root whose pCount is 2 gives the new one pCount 3 and files the
            // old data under the key 2_record.
            element.pCount = pCount + 1;

            Map<String, Object> lastRecord = elements.get(uIndex).record;
            if (lastRecord != null && lastRecord.size() > 0) {
                boolean equal = false;
                if (element.record != null && element.record.size() > 0) {
                    // The two maps count as the same when their hash codes match, and then the old
                    // data is not copied.
                    equal = lastRecord.hashCode() == element.record.hashCode();
                }
                if (!equal) {
                    if (element.record == null)
                        element.record = new HashMap<>();
                    // The old record may itself hold earlier N_record entries, so the history
                    // nests one level deeper with each replacement.
                    element.record.put(pCount + "_record", lastRecord);
                }
            }

            // Removing before the add keeps one root record per lifecycle type and moves the
            // newest one to the end of the list.
            elements.remove(uIndex);
        }

        elements.add(element);

        // Completion is judged only on the type just accepted, so a list that never receives End
        // keeps returning false.
        if (this.combinedType == ElementCombinedType.End)
            return true;
        return false;
    }

    private void triggerReport(int error, String msg, BaseElement element) {
        if (this.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE || element.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
            // If the container has no service yet, nothing is reported and the lookup is tried
            // again on the next failure.
            if (spService == null)
                spService = StableProbeContainer.getInstance().get(StableProbeService.class);
            if (spService != null)
                spService.onTriggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(error, this).errorMessage(msg).param("record_element", element));
        }
    }
}
