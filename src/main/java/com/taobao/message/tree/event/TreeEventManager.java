/*
 * Contract for posting tree events and subscribing to them filtered by tree and node.
 */
package com.taobao.message.tree.event;

import io.reactivex.Observable;

public interface TreeEventManager {
    void post(TreeEvent event);
    Observable<TreeEvent> toObservable(String treeId, String nodeId, int fillType);
}
