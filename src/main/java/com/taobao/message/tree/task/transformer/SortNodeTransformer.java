/*
 * Sorts each emitted node list in place using the reverse of SortHelper.RawNodeComparator, then
 * re-emits the same list instance.
 */
package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.core.SortHelper;
import com.taobao.message.tree.core.model.ContentNode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortNodeTransformer implements ObservableTransformer<List<ContentNode>, List<ContentNode>> {

    @Override
    public ObservableSource<List<ContentNode>> apply(Observable<List<ContentNode>> upstream) {
        return upstream.map(new Function<List<ContentNode>, List<ContentNode>>() {
            @Override
            public List<ContentNode> apply(List<ContentNode> nodeList) throws Exception {
                Comparator rawNodeComparator = new SortHelper.RawNodeComparator();
                Comparator comparator = new SortHelper.ReversedComparatorWrapper(rawNodeComparator);
                // Sorting mutates the incoming list, so any other holder of it sees the new order,
                // and the list must be modifiable. Collections.sort is stable, so nodes that
                // compare equal keep their relative order.
                Collections.sort(nodeList, comparator);
                return nodeList;
            }
        });
    }
}
