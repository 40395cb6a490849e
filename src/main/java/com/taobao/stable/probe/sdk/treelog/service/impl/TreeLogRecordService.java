/*
 * Feeds recorded elements into the node tree built by TreeLogNodeService and checks them against
 * the StableProbeService found in StableProbeContainer. recordElement dispatches on node type to
 * the root, branch or leaf recorder. Each recorder finds its root by the joined root and sub-root
 * point, records the element on the matching node, and runs the per-element check. An element
 * whose check passes is removed from its node, while a failed check triggers a report and leaves
 * the element in place. When a root element passes, an asynchronous computation starts; on
 * completion it sweeps the tree for open core-level elements, clears the root's element and,
 * unless repeate is set, drops the root from the registry.
 */
package com.taobao.stable.probe.sdk.treelog.service.impl;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.error.StableProbeMonitorErrorFactory;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BranchElement;
import com.taobao.stable.probe.sdk.treelog.element.record.LeafElement;
import com.taobao.stable.probe.sdk.treelog.element.record.RootElement;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.ITreeLogRecordService;

import java.util.Iterator;
import java.util.Map;

public class TreeLogRecordService implements ITreeLogRecordService {
    private static TreeLogRecordService instance;

    /**
     * Looked up lazily on the first recordElement call and kept once found; while it is null,
     * nothing is recorded.
     */
    private StableProbeService spService;

    public static TreeLogRecordService getInstance() {
        if (instance == null)
            instance = new TreeLogRecordService();
        return instance;
    }

    public void recordElement(BaseElement element) {
        StableProbeLog.link("TreeLogRecordService recordElement element : ", element);

        // The container may not hold the service yet, so every call retries the lookup and returns
        // silently until it succeeds.
        if (spService == null) {
            spService = StableProbeContainer.getInstance().get(StableProbeService.class);
        }

        if (spService == null) {
            return;
        }

        try {
            // Each cast relies on nodeType matching the element's class; a mismatch throws
            // ClassCastException, which the catch below logs like any other failure.
            switch (element.nodeType) {
                case Root:
                    recordRootElement((RootElement)element);
                    break;
                case Branch:
                    recordBranchElement((BranchElement)element);
                    break;
                case Leaf:
                    recordLeafElement((LeafElement)element);
                    break;
            }
        } catch (Exception e) {
            StableProbeLog.link("TreeLogRecordService recordElement : " + e.getMessage());
        }
    }

    public void recordRootElement(final RootElement element) throws Exception {
        // The private getRootNode yields null for an unknown key instead of throwing, so the check
        // below raises its own exception.
        final RootNode rootNode = getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.exception("Record Root Element The RootNode null!");
        }

        // Lifecycle maps to the combined phase: Enter opens it (Start), Foreground and Backstage
        // are in-between steps (Procedure), and Exit closes it (End).
        switch (element.lifecycleType) {
            case Enter:
                element.eCombinedType = ElementCombinedType.Start;
                break;
            case Foreground:
            case Backstage:
                element.eCombinedType = ElementCombinedType.Procedure;
                break;
            case Exit:
                element.eCombinedType = ElementCombinedType.End;
                break;
        }

        // When the root node does not accept the element, neither the check nor the completion
        // handling runs.
        boolean record = rootNode.recordCombinedElement(element);
        if (!record) {
            return;
        }

        CombinedElement element1 = rootNode.getCombinedElement(element.getID());
        // monitorCombined returns false only when the service reported an error for this element;
        // then no computation starts and the combined element stays on the root.
        boolean monitor = monitorCombined(element1);

        if (monitor) {
            // The tree is swept only when daiComputer calls onComplete, so monitorEnd reads
            // whatever the nodes hold at that moment.
            spService.daiComputer(rootNode, new StableProbeDAIObsever() {
                @Override
                public void onComplete() {
                    try {
                        // Ignored root elements skip the sweep for open core elements but are
                        // still cleaned up below.
                        if (!element.ignore) {
                            monitorEnd(rootNode);
                        }
                        rootNode.removeCombinedElement(element.getID());

                        // Roots not marked repeate leave the registry, so later elements with the
                        // same key find no root until a new Root node is created.
                        if (!element.repeate) {
                            TreeLogNodeService.getInstance().removeRootNode(element.rPoint + element.rSubPoint);
                        }

                        StableProbeLog.link("TreeLogRecordService recordRootElement rootNode : ", rootNode);
                    } catch (Exception e) {
                        // The callback runs outside recordElement's try block, so removal
                        // failures, such as the root already being gone, are caught and logged
                        // here.
                        StableProbeLog.link("TreeLogRecordService recordRootElement remove error: " + e.getMessage());

                    }
                }
            });
        }
    }

    public void recordBranchElement(BranchElement element) throws Exception {
        // Ignored branch elements are dropped before any lookup, so they are neither stored nor
        // checked.
        if (element.ignore) {
            return;
        }

        RootNode rootNode = getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.exception("Record Branch Element The RootNode null!");
        }

        BranchNode branchNode = rootNode.getBranchNode(element.bPoint);

        switch (element.eType) {
            case Independent: {
                // The element is read back by ID after recording, so the check sees the entry the
                // branch holds for that ID.
                boolean bl = branchNode.recordIndependent(element);
                if (bl) {
                    IndependentElement ie = branchNode.getIndependentElement(element.getID());
                    // Removing a passed element keeps it out of the later monitorEnd sweep; a
                    // failed check has already triggered its report and the element stays.
                    boolean monitor = monitorIndependent(ie);
                    if (monitor) {
                        // 重置 branchNode
                        branchNode.removeIndependentElement(element.getID());
                    }
                }
                break;
            }
            case Combined: {
                // Combined elements are kept on the branch under their ID; after a passing check
                // the entry is removed, so the same ID starts a new entry next time.
                boolean bl = branchNode.recordCombinedElement(element);

                if (bl) {
                    CombinedElement ce = branchNode.getCombinedElement(element.getID());
                    boolean monitor = monitorCombined(ce);
                    if (monitor) {
                        // 重置 branchNode
                        branchNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            }
        }
        StableProbeLog.link("TreeLogRecordService recordBranchElement rootNode : ", rootNode);
    }

    public void recordLeafElement(LeafElement element) throws Exception {
        if (element.ignore) {
            return;
        }

        RootNode rootNode = getRootNode(element.rPoint + element.rSubPoint);
        if (rootNode == null) {
            throw StableProbeLog.exception("Record Leaf Element The RootNode null!");
        }

        // The leaf is reached through the branch point and then the leaf point, so both nodes must
        // already exist in the tree.
        LeafNode leafNode = rootNode.getBranchNode(element.bPoint).getLeafNode(element.lPoint);

        // The leaf node goes through the same record, check and remove steps as the branch
        // recorder.
        switch (element.eType) {
            case Independent: {
                boolean bl = leafNode.recordIndependent(element);

                if (bl) {
                    IndependentElement ie = leafNode.getIndependentElement(element.getID());
                    boolean monitor = monitorIndependent(ie);
                    if (monitor) {
                        leafNode.removeIndependentElement(element.getID());
                    }
                }
                break;
            }
            case Combined: {
                boolean bl = leafNode.recordCombinedElement(element);

                if (bl) {
                    CombinedElement ce = leafNode.getCombinedElement(element.getID());
                    boolean monitor = monitorCombined(ce);
                    if (monitor) {
                        leafNode.removeCombinedElement(element.getID());
                    }
                }
                break;
            }
        }

        StableProbeLog.link("TreeLogRecordService recordLeafElement rootNode : ", rootNode);
    }

    /**
     * Converts the node service's exception for an unknown key into null after logging it.
     */
    private RootNode getRootNode(String rPoint) {
        RootNode rootNode = null;
        try {
            rootNode = TreeLogNodeService.getInstance().getRootNode(rPoint);
        } catch (Exception e) {
            StableProbeLog.link("TreeLogRecordService getRootNode " + e.getMessage());
        }
        return rootNode;
    }

    private boolean monitorIndependent(IndependentElement independent) {
        StableProbeLog.link("TreeLogRecordService monitorIndependent IndependentElement : ",
            independent);

        // Returns true when the element needs no more attention: the service is absent, the
        // element is ignored, the check finds errorCode 0, or the check throws.
        if (spService == null || independent.ignore) {
            return true;
        }

        try {
            StableProbeElementMonitorInfo moniterInfo = spService.monitorIndependent(independent);
            // Any nonzero error code counts as a failure: the report is triggered, and false tells
            // the caller to keep the element.
            if (moniterInfo.errorCode != 0) {
                // 触发监控
                spService.onTriggerReport(moniterInfo);
                return false;
            }
        } catch (Exception e) {
            StableProbeLog.link("TreeLogRecordService monitorIndependent : " + e.getMessage());
        }
        return true;
    }

    /**
     * Same contract as monitorIndependent, using the service's combined-element check.
     */
    private boolean monitorCombined(CombinedElement combined) {
        StableProbeLog.link("TreeLogRecordService monitorCombined CombinedElement : ", combined);

        if (spService == null || combined.ignore) {
            return true;
        }

        try {
            StableProbeElementMonitorInfo moniterInfo = spService.monitorCombined(combined);
            if (moniterInfo.errorCode != 0) {
                // 触发监控
                spService.onTriggerReport(moniterInfo);
                return false;
            }
        } catch (Exception e) {
            StableProbeLog.link("TreeLogRecordService monitorCombined : " + e.getMessage());
        }
        return true;
    }

    /**
     * Visits every branch and every leaf of each branch, passing their combined and independent
     * maps to the core checks; a branch without leaves still has its own elements checked before
     * the continue.
     */
    private void monitorEnd(RootNode rootNode) {
        StableProbeLog.link("TreeLogRecordService monitorEnd RootNode : ", rootNode);

        if (spService == null) {
            return;
        }

        Map<String, BranchNode> branchNodes = rootNode.branchNodes;
        // A root with no branches has nothing to sweep.
        if (branchNodes == null || branchNodes.size() == 0) {
            return;
        }

        Iterator<BranchNode> branchIterator = rootNode.branchNodes.values().iterator();
        while (branchIterator.hasNext()) {
            BranchNode branchNode = branchIterator.next();
            if (branchNode.eCombined != null && branchNode.eCombined.size() > 0) {
                // 处理 Combined Element
                Iterator<CombinedElement> elementIterator = branchNode.eCombined.values().iterator();
                monitorCoreCombined(elementIterator);
            }

            if (branchNode.eIndependent != null && branchNode.eIndependent.size() > 0) {
                // 处理 Independent Element
                Iterator<IndependentElement> independentIterator = branchNode.eIndependent.values().iterator();
                monitorCoreIndependent(independentIterator);
            }

            if (branchNode.leafNodes == null || branchNode.leafNodes.size() == 0) {
                continue;
            }

            Iterator<LeafNode> leafIterator = branchNode.leafNodes.values().iterator();
            while (leafIterator.hasNext()) {
                LeafNode leafNode = leafIterator.next();
                if (leafNode.eCombined != null && leafNode.eCombined.size() > 0) {
                    // 处理 Combined Element
                    Iterator<CombinedElement> elementIterator = leafNode.eCombined.values().iterator();
                    monitorCoreCombined(elementIterator);
                }

                if (leafNode.eIndependent != null && leafNode.eIndependent.size() > 0) {
                    // 处理 Independent Element
                    Iterator<IndependentElement> independentIterator = leafNode.eIndependent.values().iterator();
                    monitorCoreIndependent(independentIterator);
                }
            }
        }
    }

    /**
     * Reports each non-ignored, core-level combined element whose phase code is below End's,
     * meaning its End phase was never recorded, using monitor code 2001.
     */
    private void monitorCoreCombined(Iterator<CombinedElement> elementIterator) {
        while (elementIterator.hasNext()) {
            CombinedElement combinedElement = elementIterator.next();
            if (combinedElement.ignore) {
                continue;
            }
            // Elements below core level are never reported by the sweep, whatever their phase.
            if (combinedElement.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }

            StableProbeElementMonitorInfo moniterInfo = null;
            // combined element not yet closed
            if (combinedElement.combinedType.code < ElementCombinedType.End.code) {
                moniterInfo = StableProbeMonitorErrorFactory.createMonitorInfo(2001, combinedElement);
            }
            if (moniterInfo != null) {
                spService.onTriggerReport(moniterInfo);
                StableProbeLog.link("TreeLogRecordService monitorCoreCombined onTriggerReport : ", moniterInfo);
            }
        }
    }

    /**
     * Reports every non-ignored, core-level independent element still held by a node, using code
     * 3001. Elements that passed their check were removed when recorded, so the ones left here
     * either failed or were never checked.
     */
    private void monitorCoreIndependent(Iterator<IndependentElement> independentIterator) {
        while (independentIterator.hasNext()) {
            IndependentElement independentElement = independentIterator.next();
            if (independentElement.ignore) {
                continue;
            }
            if (independentElement.monitorLevel != MonitorLevelType.MONITOR_LEVEL_CORE) {
                continue;
            }

            StableProbeElementMonitorInfo moniterInfo = null;
            if (independentElement != null) {
                moniterInfo = StableProbeMonitorErrorFactory.createMonitorInfo(3001, independentElement);
            }
            if (moniterInfo != null) {
                spService.onTriggerReport(moniterInfo);
                StableProbeLog.link("TreeLogRecordService monitorCoreIndependent onTriggerReport : ", moniterInfo);
            }
        }
    }
}
