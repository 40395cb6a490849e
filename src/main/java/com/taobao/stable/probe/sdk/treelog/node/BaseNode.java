/*
 * Shared state and bookkeeping for tree log nodes: a point, the previous point, a creation time, a
 * description, extra data and four element maps. Elements recorded by ID live in the active maps
 * eIndependent and eCombined. Removing an element moves it, when its flags ask for it, into the
 * matching saved map sIndependent or sCombined. Each failed record, remove or get first sends a
 * monitor report through a lazily resolved StableProbeService and then throws.
 */
package com.taobao.stable.probe.sdk.treelog.node;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基类节点
 */
@Keep
public abstract class BaseNode implements Serializable {
    private static final long serialVersionUID = -6712488673464367743L;
    public String rPoint;
    public String prevPoint;
    /**
     * Creation time in epoch milliseconds, fixed when the node is constructed.
     */
    public long nTime = System.currentTimeMillis();
    public String describe;
    public Map<String, Object> ext;
    public Map<String, IndependentElement> eIndependent;
    public Map<String, IndependentElement> sIndependent;
    public Map<String, CombinedElement> eCombined;
    public Map<String, CombinedElement> sCombined;

    /**
     * ext is copied into a new HashMap only when it has entries, so later key changes in the
     * caller's map do not reach the node; a null or empty ext leaves the field null.
     */
    public BaseNode(String rPoint, String prevPoint, String describe,
                    Map<String, Object> ext) {
        this.rPoint = rPoint;
        this.prevPoint = prevPoint;
        this.describe = describe;
        if (ext != null && ext.size() > 0) {
            this.ext = new HashMap<>(ext);
        }
    }

    /**
     * Registers a new independent element under its ID and returns the result of that element's
     * recordElement. An ID that is already active is rejected. The LinkedHashMap keeps elements in
     * insertion order.
     */
    public boolean recordIndependent(BaseElement baseElement) throws Exception {
        if (eIndependent == null) {
            eIndependent = new LinkedHashMap<String, IndependentElement>();
        }
        if (eIndependent.containsKey(baseElement.getID())) {
            // 存在exception
            Exception e = StableProbeLog.exception("BaseNode Record Independent Element Repeat!");
            // The report is sent before throwing, so the failure is still monitored if a caller
            // swallows the exception.
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1013).errorMessage(e.getMessage())
                    .param("baseNode", this).param("repeatElement", baseElement));
            throw e;
        } else {
            IndependentElement independentElement = new IndependentElement(baseElement.getID(), baseElement.rPoint);
            // Flags merge as a logical OR: a flag that is already true stays true, and otherwise
            // it takes baseElement's value.
            if (!independentElement.save) {
                independentElement.save = baseElement.save;
            }
            if (!independentElement.singleSave) {
                independentElement.singleSave = baseElement.singleSave;
            }
            if (!independentElement.interval) {
                independentElement.interval = baseElement.interval;
            }
            if (!independentElement.ignore) {
                independentElement.ignore = baseElement.ignore;
            }
            // Example: with codes 1 and 3, the level with code 3 is kept.
            if (independentElement.monitorLevel.code < baseElement.monitorLevel.code) {
                // 取较高的监控等级
                independentElement.monitorLevel = baseElement.monitorLevel;
            }
            eIndependent.put(baseElement.getID(), independentElement);
            return independentElement.recordElement(baseElement);
        }
    }

    /**
     * Drops an active independent element and, depending on its flags, archives it in
     * sIndependent; it returns true whenever the ID was active.
     */
    public boolean removeIndependentElement(String eID) throws Exception {
        if (eIndependent == null || !eIndependent.containsKey(eID)) {
            // 不存在exception
            Exception e = StableProbeLog.exception("BaseNode Remove Independent Element Fail!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1014).errorMessage(e.getMessage())
                    .param("baseNode", this).param("remove_eID", eID));
            throw e;
        }
        IndependentElement independentElement = eIndependent.remove(eID);
        if (independentElement != null) {
            if (sIndependent == null) {
                sIndependent = new LinkedHashMap<String, IndependentElement>();
            }
            // With singleSave the archive key is the eID alone, so a later removal of the same ID
            // replaces the earlier copy. With only save, the current millisecond time is appended,
            // so "e1" becomes "e1_<millis>" and one copy is kept per removal. With neither flag,
            // the element is discarded.
            if (independentElement.singleSave) {
                sIndependent.put(independentElement.eID, independentElement);
            } else if (independentElement.save) {
                sIndependent
                        .put(independentElement.eID + "_" + System.currentTimeMillis(), independentElement);
            }
        }
        return true;
    }

    public IndependentElement getIndependentElement(String eID) throws Exception {
        if (eIndependent == null || !eIndependent.containsKey(eID)) {
            Exception e = StableProbeLog.exception("BaseNode Get Independent Element Null!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1015).errorMessage(e.getMessage())
                    .param("baseNode", this).param("get_eID", eID));
            throw e;
        }
        return eIndependent.get(eID);
    }

    /**
     * Unlike recordIndependent, a repeated ID is allowed here. The existing combined element is
     * reused, and its flags and level are merged with the new record before recording, so repeated
     * records gather in one entry per ID.
     */
    public boolean recordCombinedElement(BaseElement baseElement) throws Exception {
        if (eCombined == null) {
            eCombined = new LinkedHashMap<String, CombinedElement>();
        }
        String eID = baseElement.getID();
        CombinedElement combinedElement;
        if (eCombined.containsKey(eID)) {
            combinedElement = eCombined.get(eID);
        } else {
            combinedElement = new CombinedElement(eID, baseElement.rPoint);
        }
        if (!combinedElement.save) {
            combinedElement.save = baseElement.save;
        }
        if (!combinedElement.singleSave) {
            combinedElement.singleSave = baseElement.singleSave;
        }
        if (!combinedElement.interval) {
            combinedElement.interval = baseElement.interval;
        }
        if (!combinedElement.ignore) {
            combinedElement.ignore = baseElement.ignore;
        }
        if (combinedElement.monitorLevel.code < baseElement.monitorLevel.code) {
            // 取较高的监控等级
            combinedElement.monitorLevel = baseElement.monitorLevel;
        }
        // The put is needed for a new element; for an existing one it rewrites the same mapping,
        // and the LinkedHashMap keeps the original position.
        eCombined.put(eID, combinedElement);
        return combinedElement.recordElement(baseElement);
    }

    /**
     * Same as removeIndependentElement but for combined elements, archiving into sCombined under
     * the same singleSave and save rules.
     */
    public boolean removeCombinedElement(String eID) throws Exception {
        if (eCombined == null || !eCombined.containsKey(eID)) {
            // 不存在exception
            Exception e = StableProbeLog.exception("BaseNode Remove Combined Element Fail!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1016).errorMessage(e.getMessage())
                    .param("baseNode", this).param("remove_eID", eID));
            throw e;
        }
        CombinedElement combinedElement = eCombined.remove(eID);
        if (combinedElement != null) {
            if (sCombined == null) {
                sCombined = new LinkedHashMap<String, CombinedElement>();
            }
            if (combinedElement.singleSave) {
                sCombined.put(combinedElement.eID, combinedElement);
            } else if (combinedElement.save) {
                sCombined.put(combinedElement.eID + "_" + System.currentTimeMillis(), combinedElement);
            }
        }
        return true;
    }

    /**
     * Searches only the active combined map, not the archive in sCombined; a missing ID is
     * reported and thrown.
     */
    public CombinedElement getCombinedElement(String eID) throws Exception {
        if (eCombined == null || !eCombined.containsKey(eID)) {
            Exception e = StableProbeLog.exception("BaseNode Get Combined Element Null!");
            triggerReport(StableProbeMonitorErrorFactory.createMonitorInfo(1017).errorMessage(e.getMessage())
                    .param("baseNode", this).param("get_eID", eID));
            throw e;
        }
        return eCombined.get(eID);
    }

    // 监控上报
    protected StableProbeService spService;

    /**
     * The service is fetched from StableProbeContainer on first use and then cached. If none is
     * registered, the report is skipped and the lookup is retried on the next call.
     */
    protected void triggerReport(StableProbeMonitorInfo monitorInfo) {
        if (spService == null) {
            spService = StableProbeContainer.getInstance().get(StableProbeService.class);
        }
        if (spService != null) {
            spService.onTriggerReport(monitorInfo);
        }
    }
}
