/*
 * Comparators that order ContentNodes by two view-map values: "sort.priority" first, then
 * "sort.key", both ascending. RawNodeComparator compares nodes directly. NodeComparator compares
 * wrappers through getContentNode. ReversedComparatorWrapper negates any comparator to give
 * descending order.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.tree.util.ValueUtil;

import java.util.Comparator;

public class SortHelper {
    public static class RawNodeComparator implements Comparator<ContentNode> {
        @Override
        public int compare(ContentNode contentNode1, ContentNode contentNode2) {
            return SortHelper.compare(contentNode1, contentNode2);
        }
    }

    public static class NodeComparator<T extends NodeDataProvider.INeedContentNode> implements Comparator<T> {

        @Override
        public int compare(T node0, T node1) {
            return SortHelper.compare(node0.getContentNode(),node1.getContentNode());
        }
    }

    public static class ReversedComparatorWrapper<T> implements Comparator<T>{
        private Comparator<T> comparator;
        public ReversedComparatorWrapper(Comparator<T> comparator){
            this.comparator = comparator;
        }

        @Override
        public int compare(T o1, T o2) {
            // Negation turns ascending into descending, and equal stays 0.
            return -comparator.compare(o1,o2);
        }
    }

    /**
     * Returns only -1, 0 or 1. Example: priority 1 with key 500 against priority 2 with key 100
     * gives -1, because priority decides first. With both at priority 1, keys 500 against 100 give
     * 1.
     */
    private static int compare(ContentNode contentNode1, ContentNode contentNode2) {
        long key1 = ValueUtil.getLong(contentNode1.getViewMap(), "sort.key");
        long key2 = ValueUtil.getLong(contentNode2.getViewMap(), "sort.key");

        int priority1 = ValueUtil.getInteger(contentNode1.getViewMap(), "sort.priority");
        int priority2 = ValueUtil.getInteger(contentNode2.getViewMap(), "sort.priority");

        //顺序 1.优先级  2.时间
        if(priority1 == priority2 && key1 == key2){
            return 0;
        }else if(priority1 != priority2){
            //优先级不一样
            if(priority1 < priority2){
                return -1;
            }else{
                return 1;
            }
        }else{
            //key不一样。
            if(key1 < key2){
                return -1;
            }else{
                return 1;
            }
        }
    }
}
