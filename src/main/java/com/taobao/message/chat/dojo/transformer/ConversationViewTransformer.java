/*
 * Builds the category list's rows from the runtime data "nodes". Folder nodes are skipped, and so
 * are nodes whose computed data marks them hidden. Each remaining node becomes a map of its node
 * id plus whichever view keys its computed data holds. The result is stored as "list" only when it
 * differs from the stored list.
 */
package com.taobao.message.chat.dojo.transformer;

import com.taobao.message.chat.dojo.Constants;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The category list's rows: one view map per conversation node of "nodes" that is not hidden
 * (its node id and the computed title, head icon, summary, time, tip and link), kept as "list".
 */
public class ConversationViewTransformer implements Transformer {
    /**
     * Only these computed keys reach a row. A key that is missing or null is left out of the row
     * rather than stored as null.
     */
    private static final String[] VIEW_KEYS = {"title", "headIcon", "summary", "lastMessageTime", "tipType", "tipNumber", "actionUrl", "targetId", "targetType"};

    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        // With no "nodes" yet, the state is returned as it is.
        List nodes = sharedState.getRuntimeData("nodes", List.class, null);
        if (nodes == null) {
            return sharedState;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object item : nodes) {
            // Skips elements that are not ContentNodes, and skips folders, which the head view
            // takes.
            if (!(item instanceof ContentNode) || Constants.ORIGINAL_OBJECT_TYPE_FOLDER.equals(((ContentNode) item).getType())) {
                continue;
            }
            ContentNode node = (ContentNode) item;
            // A node without computed data gets an empty map, so its row holds only nodeId.
            Map<String, Object> computed = node.getComputedData() != null ? node.getComputedData() : Collections.<String, Object>emptyMap();
            // Hidden means Boolean true or any value whose string form is "1", such as the Integer
            // 1 or the String "1".
            if (Boolean.TRUE.equals(computed.get("hide")) || "1".equals(String.valueOf(computed.get("hide")))) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("nodeId", node.getNodeId());
            for (String key : VIEW_KEYS) {
                if (computed.get(key) != null) {
                    row.put(key, computed.get(key));
                }
            }
            rows.add(row);
        }
        // List and HashMap equality compare entry by entry. Rows equal to the stored ones return
        // the same state, and no update happens.
        if (rows.equals(sharedState.getRuntimeData("list", List.class, null))) {
            return sharedState;
        }
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("list", rows));
    }
}
