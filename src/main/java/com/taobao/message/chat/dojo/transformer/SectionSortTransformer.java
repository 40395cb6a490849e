/*
 * Sorts a copy of the runtime data "nodes" with one comparator. Nodes marked stick come first,
 * then higher sortPriority, then higher sortKey. The sorted list is written back as "nodes" only
 * when the order changed.
 */
package com.taobao.message.chat.dojo.transformer;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders the category's "nodes": sticked ones first, then by their sort priority, then by their
 * sort key (newest first), all read from the node's computed data.
 */
public class SectionSortTransformer implements Transformer {
    private static final Comparator<ContentNode> ORDER = new Comparator<ContentNode>() {
        @Override
        public int compare(ContentNode a, ContentNode b) {
            // The arguments are swapped so that true sorts first. With a stuck and b not,
            // compare(false, true) is -1, which puts a before b.
            int c = Boolean.compare(stick(b), stick(a));
            if (c == 0) {
                // Higher priority first. A node with no computed data counts as 0.
                c = Long.compare(number(b, "sortPriority"), number(a, "sortPriority"));
            }
            // Higher sortKey first. With keys 200 and 100, the node with 200 comes first.
            return c != 0 ? c : Long.compare(number(b, "sortKey"), number(a, "sortKey"));
        }
    };

    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        List nodes = sharedState.getRuntimeData("nodes", List.class, null);
        // Fewer than two nodes are already in order.
        if (nodes == null || nodes.size() < 2) {
            return sharedState;
        }
        // Sorting a copy leaves the stored list untouched. Collections.sort is stable, so fully
        // equal nodes keep their order.
        List<ContentNode> sorted = new ArrayList<>(nodes);
        Collections.sort(sorted, ORDER);
        // An unchanged order returns the same state, with no update.
        if (sorted.equals(nodes)) {
            return sharedState;
        }
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("nodes", sorted));
    }

    private static boolean stick(ContentNode node) {
        Map<String, Object> data = node.getComputedData();
        Object stick = data != null ? data.get("stick") : null;
        // Treats Boolean true, or any value whose string form is "1" or "true", as stuck. A
        // missing value becomes "null" and so is not stuck.
        return Boolean.TRUE.equals(stick) || "1".equals(String.valueOf(stick)) || "true".equals(String.valueOf(stick));
    }

    private static long number(ContentNode node, String key) {
        Map<String, Object> data = node.getComputedData();
        // Uses 0 when the node has no computed data, and otherwise lets ValueUtil read the key
        // with 0 as its default.
        return data != null ? ValueUtil.getLong(data, key, 0L) : 0L;
    }
}
