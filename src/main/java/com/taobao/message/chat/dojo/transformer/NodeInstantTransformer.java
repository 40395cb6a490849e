package com.taobao.message.chat.dojo.transformer;

import com.taobao.message.chat.compat.tree.TreeQueuyFacade;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Takes the category tree's nodes from the tree source's update (its TreeQueryResult) into the
 * page's runtime data as "nodes", for the sort, head view and list transformers after it.
 */
public class NodeInstantTransformer implements Transformer {
    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        if (!"action.frm.std.updateOriginal".equals(action.getName()) || !(action.getData() instanceof TreeQueuyFacade.TreeQueryResult)) {
            return sharedState;
        }
        TreeQueuyFacade.TreeQueryResult result = (TreeQueuyFacade.TreeQueryResult) action.getData();
        return sharedState.updateRuntimeData(Collections.<String, Object>singletonMap("nodes",
                result.list != null ? new ArrayList<>(result.list) : new ArrayList<>()));
    }
}
