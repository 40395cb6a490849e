/*
 * Collects tree-log nodes and records from callers into two queues and forwards them on
 * computation-thread timers to TreeLogNodeService and TreeLogRecordService. Each queue drains one
 * item per tick, and its poller stops itself once the queue runs dry; the next enqueue starts a
 * new one. Record draining starts only after a root node whose rootPoint plus subRootPoint matches
 * has been forwarded, so records that arrive before their root wait in the queue. The class also
 * sends monitor calls to per-element observers looked up through StableProbeContainer, and turns a
 * finished root node's tree into a fixed-length array of phase hash codes for the DAI computer.
 */
package com.taobao.stable.probe.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.dai.StableProbeDAIComputer;
import com.taobao.stable.probe.dai.StableProbeDAIInput;
import com.taobao.stable.probe.init.TBMsgInitializer;
import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.log.StableProbeLog;
import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeElementMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.info.StableProbeMonitorInfo;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeDAIObsever;
import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;
import com.taobao.stable.probe.sdk.service.StableProbeMonitorService;
import com.taobao.stable.probe.sdk.service.StableProbeReportService;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.CombinedElement;
import com.taobao.stable.probe.sdk.treelog.element.IndependentElement;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.element.record.DefaultElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import com.taobao.stable.probe.sdk.treelog.factory.ElementFactory;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogRecordService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TBMsgService extends StableProbeService {
    /**
     * Handles of the running pollers; null or disposed means no poller is running, and the next
     * enqueue starts a new one.
     */
    private Disposable nodeDisposable, elementDisposable;

    /**
     * Created on first use and shared between the enqueuing caller and the poller, which removes
     * one item from the head per tick.
     */
    private LinkedList<NodeElement> nodeQueue;
    private LinkedList<BaseElement> elementQueue;

    private static TBMsgService instance;
    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static TBMsgService getInstance() {
        if(instance == null) {
            instance = new TBMsgService();
        }
        return instance;
    }

    /**
     * Fixed when the instance is built; when false, isCreateNode and isRecordElement reject
     * everything.
     */
    private boolean openStableProbe;
    private int nodePeriodTime, elementPeriodTime;
    /**
     * Keys (rootPoint + subRootPoint) of the two most recently forwarded root nodes; a record's
     * rPoint + rSubPoint is checked against this list to decide whether draining may start.
     */
    private List<String> createdRootNodes;
    /**
     * Optional root filter: when set, only nodes and records whose root point matches it
     * case-insensitively are accepted, and those with an empty root point also pass.
     */
    public String onlyRootPoint;
    public TBMsgService() {
        // A device whose utdid appears in the full-utdid list is always probed; every other device
        // follows the global switch.
        if(TBMsgStableProbeConfig.getUtdidFull().contains(TBMsgInitializer.getUtdid())) {
            openStableProbe = true;
        } else {
            openStableProbe = TBMsgStableProbeConfig.isOpenStableProbe();
        }
        // Both poll periods are read once here, so changes to the configuration after construction
        // have no effect on this instance.
        nodePeriodTime = TBMsgStableProbeConfig.getCreateNodePeriodTime();
        elementPeriodTime = TBMsgStableProbeConfig.getRecordElementPeriodTime();
        createdRootNodes = new LinkedList<String>();
    }

    @Override
    public void createNode(final NodeType type, Map<String, Object> params) {
        try {
            // The element is built before filtering, because the root-point filter in isCreateNode
            // needs its root point.
            final NodeElement element = ElementFactory.createNodeElement(type, params);
            if(isCreateNode(type, element)) {
                if(nodeQueue == null) nodeQueue = new LinkedList<NodeElement>();
                nodeQueue.add(element);

                // At most one node poller runs at a time; when a poller is already running, the
                // new element simply joins the queue it is draining.
                if (nodeDisposable == null ||
                        (nodeDisposable != null && nodeDisposable.isDisposed())) {
                    // Emits one tick every nodePeriodTime ms, and each tick takes one element; for
                    // example, three queued nodes with a 100 ms period reach the tree service
                    // after about 100, 200 and 300 ms.
                    nodeDisposable = Observable.interval(nodePeriodTime, TimeUnit.MILLISECONDS)
                            .concatMap(new Function<Long, ObservableSource<NodeElement>>() {
                                @Override
                                public ObservableSource<NodeElement> apply(Long aLong) throws Exception {
                                    NodeElement tElement = null;
                                    if(nodeQueue.size() > 0) {
                                        try {
                                            // If removeFirst throws, the catch below uses a
                                            // placeholder instead, and that placeholder ends the
                                            // polling.
                                            tElement = nodeQueue.removeFirst();
                                        } catch (Exception e) {
                                            tElement = new NodeElement(true);
                                        }
                                    }
                                    // An empty queue produces an invalid=true placeholder. The
                                    // subscriber treats it as the signal to stop polling.
                                    if(tElement == null) tElement = new NodeElement(true);
                                    return Observable.just(tElement);
                                }
                            }).subscribeOn(Schedulers.computation())
                            .subscribe(new Consumer<NodeElement>() {
                                @Override
                                public void accept(NodeElement element) throws Exception {
                                    if(element != null) {
                                        // The poller is disposed as soon as the queue is empty,
                                        // but the element already in hand is still forwarded
                                        // below; for example, with one queued node, the first tick
                                        // forwards it and stops the timer.
                                        if((element.invalid || nodeQueue.size() <= 0) &&
                                                nodeDisposable != null) {
                                            nodeDisposable.dispose();
                                        }

                                        // Only real elements (invalid == false, as ElementFactory
                                        // builds them) are forwarded; placeholders are not.
                                        if(!element.invalid) {
                                            TreeLogNodeService.getInstance().createNode(element);
                                            // Runs only after the node has been handed to the tree
                                            // service, so a root is registered in createdRootNodes
                                            // only after it exists.
                                            compensationElements(element);
                                        }
                                    } else {
                                        if(nodeDisposable != null) nodeDisposable.dispose();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Failures during building or filtering are logged and the element is dropped;
            // createNode never throws to its caller.
            StableProbeLog.link("TBMsgService createNode : " + e.getMessage());
        }
    }

    // Remembers at most the two most recently created root nodes, then flushes queued elements
    private void compensationElements(NodeElement element) {
        if(element.getNodeType() == NodeType.Root) {
            createdRootNodes.add(element.getRootPoint() + element.getSubRootPoint());
            StableProbeLog.link("TBMsgService compensationElements : " + createdRootNodes.size());
            if(createdRootNodes.size() > 2) {
                String rPoint = createdRootNodes.remove(0);
                StableProbeLog.link("TBMsgService compensationElements remove : " + rPoint);
            }
            // Starts the record poller, which drains the whole queue in order, including records
            // that belong to other roots.
            recordElement();
        }
    }

    @Override
    public void recordElement(final BaseElement element) {
        try {
            if(isRecordElement(element)) {
                if(elementQueue == null) elementQueue = new LinkedList<BaseElement>();
                elementQueue.add(element);
                // When the root is not yet known, the record waits; it is forwarded later, once
                // compensationElements starts a drain for some root.
                if(createdRootNodes.contains(element.rPoint + element.rSubPoint)) {
                    recordElement();
                }
            }
        } catch (Exception e) {
            StableProbeLog.link("TBMsgService recordElement : " + e.getMessage());
        }
    }

    /**
     * Starts the record poller only when at least one root has been registered and no poller is
     * running; it uses the same one-item-per-tick and stop-when-empty rules as the node poller,
     * with elementPeriodTime as its period.
     */
    private void recordElement() {
        StableProbeLog.link("TBMsgService recordElement createdRootNodes : ", createdRootNodes);
        if(createdRootNodes != null && createdRootNodes.size() > 0) {
            if(elementDisposable == null ||
                    (elementDisposable != null && elementDisposable.isDisposed())) {
                elementDisposable = Observable.interval(elementPeriodTime, TimeUnit.MILLISECONDS)
                        .concatMap(new Function<Long, ObservableSource<BaseElement>>() {
                            @Override
                            public ObservableSource<BaseElement> apply(Long aLong) throws Exception {
                                BaseElement tElement = null;
                                if(elementQueue.size() > 0) {
                                    try {
                                        tElement = elementQueue.removeFirst();
                                    } catch (Exception e) {
                                        tElement = new DefaultElement(true);
                                    }
                                }
                                if(tElement == null) tElement = new DefaultElement(true);
                                return Observable.just(tElement);
                            }
                        }).subscribeOn(Schedulers.computation())
                        .compose(new ObservableTransformer<BaseElement, BaseElement>() {
                            @Override
                            public ObservableSource<BaseElement> apply(Observable<BaseElement> upstream) {
                                return upstream;
                            }
                        })
                        .subscribe(new Consumer<BaseElement>() {
                            @Override
                            public void accept(BaseElement element) throws Exception {
                                if(element != null) {
                                    if((element.invalid || elementQueue.size() <= 0) &&
                                            elementDisposable != null) {
                                        elementDisposable.dispose();
                                    }
                                    if(!element.invalid) {
                                        // Only real records reach TreeLogRecordService;
                                        // DefaultElement(true) placeholders only end the polling.
                                        TreeLogRecordService.getInstance().recordElement(element);
                                    }
                                } else {
                                    if(elementDisposable != null) elementDisposable.dispose();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public StableProbeElementMonitorInfo monitorIndependent(IndependentElement independent) throws Exception {
        StableProbeMonitorService monitorService = StableProbeContainer.getInstance()
                .get(StableProbeMonitorService.class);
        if(monitorService == null)
            throw StableProbeLog.exception("TBMsgService Monitor Independent Monitor Service is NULL!!!");

        StableProbeMonitorObsever monitorObsever = monitorService.getMoniterObsever(independent.eID);
        if(monitorObsever == null) {
            throw StableProbeLog.exception("TBMsgService Monitor Independent Moniter Obsever is NULL!!!");
        }

        return monitorObsever.monitorIndependent(independent);
    }

    @Override
    public StableProbeElementMonitorInfo monitorCombined(CombinedElement combined) throws Exception {
        StableProbeMonitorService monitorService = StableProbeContainer.getInstance()
                .get(StableProbeMonitorService.class);
        if(monitorService == null)
            throw StableProbeLog.exception("TBMsgService Monitor Combined Monitor Service is NULL!!!");

        StableProbeMonitorObsever monitorObsever = monitorService.getMoniterObsever(combined.eID);
        if(monitorObsever == null) {
            throw StableProbeLog.exception("TBMsgService Monitor Combined Moniter Obsever is NULL!!!");
        }

        return monitorObsever.monitorCombined(combined);
    }

    @Override
    public void onTriggerReport(StableProbeMonitorInfo moniterInfo) {
        StableProbeReportService reportService = StableProbeContainer.getInstance().get(StableProbeReportService.class);
        if(reportService != null) {
            reportService.onTriggerReport(moniterInfo);
        }
    }

    @Override
    public void daiComputer(RootNode rootNode, StableProbeDAIObsever daiObsever) {
        // A size of zero or less means DAI is not configured for this root, so the observer is
        // completed without any computation.
        int daiLinkSize = TBMsgStableProbeConfig.getDAILinkSize(rootNode.rPoint);
        if(daiLinkSize > 0) {
            long ctTime = System.currentTimeMillis();
            int[] patch = new int[daiLinkSize];
            int index = 0;
            for(Integer phase : ergodicPhase(rootNode)) {
                if(index >= daiLinkSize) break;
                patch[index] = phase;
                index++;
            }

            StableProbeDAIInput input = new StableProbeDAIInput();
            // The root's rPoint is used as both type and traceid, and the int array is sent as a
            // JSON array string.
            input.type = input.traceid = rootNode.rPoint; input.patch = JSON.toJSONString(patch);
            StableProbeDAIComputer.input(input, daiObsever);
            StableProbeLog.link("TBMsgService daiComputer time " + (System.currentTimeMillis() - ctTime) + ",input : ", input);
        } else {
            daiObsever.onComplete();
        }
    }

    /**
     * Checks run from coarse to fine: the instance flag, the global node switch, then the switch
     * for this node type; types other than Root, Branch and Leaf skip the per-type check. For
     * example, with onlyRootPoint "chat", a node with root point "CHAT" passes and one with
     * "order" is rejected.
     */
    private boolean isCreateNode(NodeType type, NodeElement element) {
        if(!openStableProbe) return false;
        if(!TBMsgStableProbeConfig.createNodeSwitch) return false;
        boolean createNodeTypeSwitch = true;
        switch (type) {
            case Root:
                createNodeTypeSwitch = TBMsgStableProbeConfig.createRootNodeSwitch;
                break;
            case Branch:
                createNodeTypeSwitch = TBMsgStableProbeConfig.createBranchNodeSwitch;
                break;
            case Leaf:
                createNodeTypeSwitch = TBMsgStableProbeConfig.createLeafNodeSwitch;
                break;
        }
        if(!createNodeTypeSwitch) return false;
        return TextUtils.isEmpty(onlyRootPoint) || element == null ||
                TextUtils.isEmpty(element.getRootPoint()) ||
                onlyRootPoint.equalsIgnoreCase(element.getRootPoint());
    }

    /**
     * Applies the same instance flag and root filter as isCreateNode, but for records there is a
     * single record switch and no per-type switch.
     */
    private boolean isRecordElement(BaseElement element) {
        if(!openStableProbe) return false;
        if(!TBMsgStableProbeConfig.recordElementSwitch) return false;
        return TextUtils.isEmpty(onlyRootPoint) || element == null ||
                TextUtils.isEmpty(element.rPoint) ||
                onlyRootPoint.equalsIgnoreCase(element.rPoint);
    }

    /**
     * Flattens the root's tree into one phase list ordered by time. Within each node,
     * combined-element lists come first, sorted by their earliest element time, followed by
     * independent phases sorted by time; each branch's list is keyed by the branch's nTime. Leaf
     * lists are sorted by leaf nTime, joined, and keyed at the branch's nTime + 1 so they follow
     * their branch. Finally all keys are sorted and their lists joined.
     */
    private LinkedList<Integer> ergodicPhase(RootNode rootNode) {
        StableProbeLog.link("TBMsgService ergodicPhase : ", rootNode);
        LinkedList<Integer> link = new LinkedList<Integer>();
        // A root with no branches yields an empty list, which leaves daiComputer's whole array at
        // 0.
        if(rootNode.branchNodes != null && rootNode.branchNodes.size() > 0) {
            Iterator<BranchNode> branchNodeIterator = rootNode.branchNodes.values().iterator();
            Map<Long, LinkedList<Integer>> branchPatch = new HashMap<Long, LinkedList<Integer>>();
            while (branchNodeIterator.hasNext()) {
                BranchNode branchNode = branchNodeIterator.next();
                Map<Long, LinkedList<Integer>> tPatch = new HashMap<Long, LinkedList<Integer>>();
                Map<Long, Integer> iPatch = new HashMap<Long, Integer>();
                LinkedList<Integer> nPatch = new LinkedList<Integer>();
                if(branchNode.sCombined != null && branchNode.sCombined.size() > 0) {
                    Map<Long, LinkedList<Integer>> patch = ergodicCombined(branchNode.sCombined.values().iterator());
                    // putAll overwrites entries with equal time keys, so when start and end
                    // elements share a time, the entry from the end map wins.
                    tPatch.putAll(patch);
                }
                if(branchNode.sIndependent != null && branchNode.sIndependent.size() > 0) {
                    Map<Long, Integer> patch = ergodicIndependent(branchNode.sIndependent.values().iterator());
                    iPatch.putAll(patch);
                }
                if(branchNode.eCombined != null && branchNode.eCombined.size() > 0) {
                    Map<Long, LinkedList<Integer>> patch = ergodicCombined(branchNode.eCombined.values().iterator());
                    tPatch.putAll(patch);
                }
                if(branchNode.eIndependent != null && branchNode.eIndependent.size() > 0) {
                    Map<Long, Integer> patch = ergodicIndependent(branchNode.eIndependent.values().iterator());
                    iPatch.putAll(patch);
                }
                if(tPatch.size() > 0) {
                    Object[] keyObjects = tPatch.keySet().toArray();
                    // The keys are Long values, so Arrays.sort orders them by ascending time.
                    Arrays.sort(keyObjects);
                    for (Object key : keyObjects) {
                        LinkedList<Integer> phases = tPatch.get(key);
                        nPatch.addAll(phases);
                    }
                }
                if(iPatch.size() > 0) {
                    Object[] keyObjects = iPatch.keySet().toArray();
                    Arrays.sort(keyObjects);
                    for (Object key : keyObjects) {
                        Integer phase = iPatch.get(key);
                        nPatch.add(phase);
                    }
                }
                branchPatch.put(branchNode.nTime, nPatch);
                // Leaf phases go into a separate entry rather than into nPatch, so that a branch's
                // own phases come before its leaves' phases.
                if(branchNode.leafNodes != null && branchNode.leafNodes.size() > 0) {
                    Iterator<LeafNode> leafNodeIterator = branchNode.leafNodes.values().iterator();
                    Map<Long, LinkedList<Integer>> leafPatch = new HashMap<Long, LinkedList<Integer>>();
                    LinkedList<Integer> lPatch = new LinkedList<Integer>();
                    while (leafNodeIterator.hasNext()) {
                        LeafNode leafNode = leafNodeIterator.next();
                        // These maps and the list are rebuilt for each leaf; the branch's nPatch
                        // was already stored in branchPatch before this reassignment.
                        tPatch = new HashMap<Long, LinkedList<Integer>>();
                        iPatch = new HashMap<Long, Integer>();
                        nPatch = new LinkedList<Integer>();
                        if(leafNode.sCombined != null && leafNode.sCombined.size() > 0) {
                            Map<Long, LinkedList<Integer>> patch = ergodicCombined(leafNode.sCombined.values().iterator());
                            tPatch.putAll(patch);
                        }
                        if(leafNode.sIndependent != null && leafNode.sIndependent.size() > 0) {
                            Map<Long, Integer> patch = ergodicIndependent(leafNode.sIndependent.values().iterator());
                            iPatch.putAll(patch);
                        }
                        if(leafNode.eCombined != null && leafNode.eCombined.size() > 0) {
                            Map<Long, LinkedList<Integer>> patch = ergodicCombined(leafNode.eCombined.values().iterator());
                            tPatch.putAll(patch);
                        }
                        if(leafNode.eIndependent != null && leafNode.eIndependent.size() > 0) {
                            Map<Long, Integer> patch = ergodicIndependent(leafNode.eIndependent.values().iterator());
                            iPatch.putAll(patch);
                        }
                        if(tPatch.size() > 0) {
                            Object[] keyObjects = tPatch.keySet().toArray();
                            Arrays.sort(keyObjects);
                            for (Object key : keyObjects) {
                                LinkedList<Integer> phases = tPatch.get(key);
                                nPatch.addAll(phases);
                            }
                        }
                        if(iPatch.size() > 0) {
                            Object[] keyObjects = iPatch.keySet().toArray();
                            Arrays.sort(keyObjects);
                            for (Object key : keyObjects) {
                                Integer phase = iPatch.get(key);
                                nPatch.add(phase);
                            }
                        }
                        leafPatch.put(leafNode.nTime, nPatch);
                    }

                    if(leafPatch.size() > 0) {
                        Object[] keyObjects = leafPatch.keySet().toArray();
                        Arrays.sort(keyObjects);
                        for (Object key : keyObjects) {
                            LinkedList<Integer> phases = leafPatch.get(key);
                            lPatch.addAll(phases);
                        }
                    }
                    // Leaf phases are ordered right after their branch's own phases
                    branchPatch.put(branchNode.nTime + 1L, lPatch);
                }
            }

            if(branchPatch.size() > 0) {
                Object[] keyObjects = branchPatch.keySet().toArray();
                Arrays.sort(keyObjects);
                for (Object key : keyObjects) {
                    LinkedList<Integer> phases = branchPatch.get(key);
                    link.addAll(phases);
                }
            }
        }
        return link;
    }

    /**
     * Only non-ignored elements at core monitor level that have a link size configured under
     * rPoint.eID contribute. Each contributes the phase hash codes of its first daiLinkSize
     * elements, padded with 0, keyed by the earliest eTime among them. For example, size 3 with
     * elements at times 500 and 300 gives [h1, h2, 0] under key 300.
     */
    private Map<Long, LinkedList<Integer>> ergodicCombined(Iterator<CombinedElement> iterator) {
        Map<Long, LinkedList<Integer>> patch = new HashMap<Long, LinkedList<Integer>>();
        while (iterator.hasNext()) {
            CombinedElement combinedElement = iterator.next();
            if(!combinedElement.ignore) {
                if(combinedElement.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                    int daiLinkSize = TBMsgStableProbeConfig.getDAILinkSize(
                            combinedElement.rPoint + "." + combinedElement.eID);
                    if(daiLinkSize > 0) {
                        int eSize = combinedElement.elements.size();
                        long eTime = 0;
                        LinkedList<Integer> link = new LinkedList<Integer>();
                        for(int i = 0 ; i < daiLinkSize ; i++) {
                            if(i < eSize) {
                                BaseElement element = combinedElement.elements.get(i);
                                link.add(element.record.get("phase").hashCode());
                                // Because 0 means unset, an element time of 0 is always replaced
                                // by the next element's time; a combined element with no elements
                                // is keyed at 0.
                                if(eTime == 0 || element.eTime < eTime) eTime = element.eTime;
                            } else {
                                link.add(0);
                            }
                        }

                        patch.put(eTime, link);
                    }
                }
            }
        }
        return patch;
    }

    /**
     * Each non-ignored core-level element contributes the hash code of its single record's phase
     * value, keyed by that element's eTime; elements with the same time overwrite each other, and
     * the one iterated last wins.
     */
    private Map<Long, Integer> ergodicIndependent(Iterator<IndependentElement> iterator) {
        Map<Long, Integer> patch = new HashMap<Long, Integer>();
        while (iterator.hasNext()) {
            IndependentElement independentElement = iterator.next();
            if(!independentElement.ignore) {
                if (independentElement.monitorLevel == MonitorLevelType.MONITOR_LEVEL_CORE) {
                    BaseElement element = independentElement.element;
                    patch.put(element.eTime, element.record.get("phase").hashCode());
                }
            }
        }
        return patch;
    }
}
