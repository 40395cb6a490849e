/*
 * Posted events go into one serialized PublishSubject that every subscription shares. toObservable
 * builds a separate chain for each caller: it keeps only the events of the requested tree, narrows
 * each event's node list by mode through check, drops events whose list ends up empty, and then
 * applies EventViewMapBuildTransformer with this instance's identifier. A PublishSubject replays
 * nothing, so a subscriber sees only events posted after it subscribed.
 */
package com.taobao.message.tree.event;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.transformer.EventViewMapBuildTransformer;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeEventManagerImpl extends BaseMutilUserObject implements TreeEventManager {
    /**
     * toSerialized serializes onNext calls, so post may be called from several threads without
     * breaking the subject's sequential delivery.
     */
    private Subject<Object> mPublish = PublishSubject.create().toSerialized();
    public TreeEventManagerImpl(String identifier){
        super(identifier);
    }
    @Override
    public void post(TreeEvent event) {
        mPublish.onNext(event);
    }

    @Override
    public Observable<TreeEvent> toObservable(final String treeId, final String nodeId, final int mode) {
        // Checked up front because the first filter calls treeId.equals on every event.
        if(treeId == null){
            throw new IllegalArgumentException("treeId is null");
        }
        return mPublish.ofType(TreeEvent.class)
                .filter(new Predicate<TreeEvent>() {
                    @Override
                    public boolean test(TreeEvent treeEvent) throws Exception {
                        // Events with a null tree id are dropped, since equals(null) returns
                        // false.
                        return treeId.equals(treeEvent.getTreeId());
                    }
                })
                .map(new Function<TreeEvent, TreeEvent>() {
                    @Override
                    public TreeEvent apply(TreeEvent treeEvent) throws Exception {
                        // STRUCT_CHANGED outside mode 1 is all or nothing: the event passes
                        // unchanged if it is forced or if at least one node passes check.
                        // Otherwise it is rebuilt with an empty list.
                        if(treeEvent.getType().equals(TreeEventEnum.STRUCT_CHANGED)
                                && 1 != mode){
                            List<ContentNode> nodes = treeEvent.getNodeList();
                            boolean contain = false;
                            if(treeEvent.isForce()){
                                contain = true;
                            }else if(nodes != null){
                                for(ContentNode node : nodes) {
                                    if (TreeEventManagerImpl.this.check(treeId, nodeId, mode, treeEvent.getPath(), node)) {
                                        contain = true;
                                    }
                                }
                            }
                            if (contain){
                                return treeEvent;
                            }else {
                                // Rebuilt with an empty list rather than null, so the last filter
                                // discards it.
                                return new TreeEvent(treeEvent.getTreeId(), treeEvent.getType(), Collections.<ContentNode>emptyList(), treeEvent.getPath());
                            }
                        }else {
                            // Other event types, and mode 1 for any type, keep only the matching
                            // nodes in their original order. For example, nodes [a, b, c] with
                            // nodeId b in mode 1 give [b].
                            List<ContentNode> list = new ArrayList();
                            List<ContentNode> nodes = treeEvent.getNodeList();
                            if(nodes != null) {
                                for (ContentNode node : nodes) {
                                    if (TreeEventManagerImpl.this.check(treeId, nodeId, mode, treeEvent.getPath(), node)) {
                                        list.add(node);
                                    }
                                }
                            }
                            return new TreeEvent(treeEvent.getTreeId(), treeEvent.getType(), list, treeEvent.getPath());
                        }
                    }

                })
                .filter(new Predicate<TreeEvent>() {
                    @Override
                    public boolean test(TreeEvent treeEvent) throws Exception {
                        // Drops events with no surviving nodes, including a forced STRUCT_CHANGED
                        // whose own list is null or empty.
                        return treeEvent.getNodeList() != null && !treeEvent.getNodeList().isEmpty();
                    }
                })
                .compose(new EventViewMapBuildTransformer(getIdentifier()));
    }

    // type 1：只匹配 nodeId 对应的节点；0：匹配所有非虚节点；
    // 2：非虚节点在 path 中其后只经过虚节点即到达 nodeId 时匹配
    private boolean check(String treeId, String nodeId, int type, List<ContentNode> path, ContentNode node){
        // Thrown inside map, so a null entry in an event's list ends the subscriber's stream with
        // onError.
        if(null == node){
            throw new IllegalArgumentException("node is null");
        }
        if(1 == type){
            if(nodeId != null && nodeId.equals(node.getNodeId())){
                return true;
            }
        }else {
            // Reads the node's virtual flag with 1 as the default, so a node without the value
            // counts as virtual and never matches in modes 0 and 2.
            int virtual = ValueUtil.getInteger(node.getComputedData(), "virtual", 1);
            if(1 == virtual){
                return false;
            }
            if(type == 0){
                return true;
            }
            // Any mode other than 0, 1 or 2 falls through to the final return false.
            if(2 == type){
                if(path == null){
                    return false;
                }
                if(path !=null){
                    boolean start = false;
                    // Walks forward from the node's own entry in path. For path [n, v1, v2, t],
                    // with v1 and v2 virtual and nodeId t, this returns true. If v1 were not
                    // virtual it returns false at v1. If n is absent from path or nothing after it
                    // matches, it returns false.
                    for(ContentNode content : path){
                        if(node.getNodeId().equals(content.getNodeId())){
                            start = true;
                            continue;
                        }
                        if(start){
                            if(nodeId.equals(content.getNodeId())){
                                return true;
                            }
                            // Here the default is 0, so a later path entry without the flag counts
                            // as non-virtual and ends the walk with false.
                            int ctn = ValueUtil.getInteger(content.getComputedData(), "virtual", 0);
                            if(1 != ctn){
                                return false;
                            }
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }
}
