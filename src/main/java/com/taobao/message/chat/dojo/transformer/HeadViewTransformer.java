/*
 * Collects the folder nodes of the runtime data "nodes", in their existing order, and stores them
 * as "headView" when they differ from the stored head.
 */
package com.taobao.message.chat.dojo.transformer;

import com.taobao.message.chat.dojo.Constants;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The category list's head: the folder nodes among "nodes", kept as "headView" (the list shows the
 * conversations below them).
 */
public class HeadViewTransformer implements Transformer {
    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        List nodes = sharedState.getRuntimeData("nodes", List.class, null);
        if (nodes == null) {
            return sharedState;
        }
        List<ContentNode> head = new ArrayList<>();
        for (Object node : nodes) {
            // Elements that are not ContentNodes are skipped. A node is a folder when its type
            // equals the folder constant.
            if (node instanceof ContentNode && Constants.ORIGINAL_OBJECT_TYPE_FOLDER.equals(((ContentNode) node).getType())) {
                head.add((ContentNode) node);
            }
        }
        // The lists are compared element by element with equals. An unchanged head returns the
        // same state with no update.
        if (head.equals(sharedState.getRuntimeData("headView", List.class, null))) {
            return sharedState;
        }
        // An empty head list is still stored, which clears an earlier head.
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("headView", head));
    }
}
