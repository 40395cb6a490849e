/*
 * Merge rule whose matching is a predicate. The rule's data names the predicate, which is looked
 * up in the NodeFuncFactory registered for this identifier. check applies the predicate to one
 * node. handle gathers the dynamic nodes that pass it, removes them in one batch, points the
 * NodeImpl ones at parent, and adds them all back in one batch. Exceptions from predicates are
 * logged and, in debug mode, passed to Developer.throwException.
 */
package com.taobao.message.tree.core;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.tree.Developer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.compute.Function;
import com.taobao.message.tree.core.compute.NodeFuncFactory;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.MergeRule;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.tree.util.ContentNodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数规则
 */
public class FunctionRuleHandler extends BaseMutilUserObject implements TreeStretch.Handler {

    public FunctionRuleHandler(String identifier) {
        super(identifier);
    }


    @Override
    public boolean check(Tree tree, ContentNode parent, MergeRule mergeRule, ContentNode currentNode) {
        NodeFuncFactory sNodeFuncFactory = ModuleManager.getInstance().get(NodeFuncFactory.class, getIdentifier());
        try {
            // A null factory or function causes an exception inside this try, so check then
            // returns false.
            Function<ContentNode, Boolean> function = sNodeFuncFactory.getFunction(mergeRule.getData());

            // A null Boolean result also throws on unboxing and ends as false.
            return function.apply(currentNode);
        } catch (Exception e) {
            MessageLog.e("FunctionRuleHandler", "call function exception!");
            if (Env.isDebug()) {
                Developer.throwException(new RuntimeException("call function exception!"));
            }
        }
        return false;
    }
    @Override
    public void handle(Tree tree, ContentNode parent, MergeRule mergeRule, List<ContentNode> nodeList) {
        NodeFuncFactory sNodeFuncFactory = ModuleManager.getInstance().get(NodeFuncFactory.class, getIdentifier());
        // This lookup is outside any try, so an exception from it reaches the caller. A null
        // function leaves both lists empty, and the tree receives an empty remove and add.
        final Function<ContentNode, Boolean> function = sNodeFuncFactory.getFunction(mergeRule.getData());

        if(nodeList == null){
            nodeList = tree.getAllNode();
        }

        List<ContentNode> matchNode = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        if (nodeList != null) {
            for (ContentNode node : nodeList) {
                if (!ContentNodeUtil.isDynamic(node)) {
                    continue;
                }
                if (function != null) {
                    // The try is per node, so one failing node is left in place while the others
                    // are still matched.
                    try {
                        if (function.apply(node)) {
                            matchNode.add(node);
                            idList.add(node.getNodeId());
                        }
                    } catch (Exception e) {
                        MessageLog.e("FunctionRuleHandler", "call function exception!");
                        if (Env.isDebug()) {
                            Developer.throwException(new RuntimeException("call function exception!"));
                        }
                    }
                }
            }
        }
        // All matches are removed before any parent id changes, the same order
        // DemoteMergeRuleHandler uses for each node.
        tree.removeNode(idList);
        //修改一下parentid
        for(ContentNode node : matchNode){
            if (node instanceof NodeImpl) {
                ((NodeImpl) node).setParentId(parent.getNodeId());
            }
        }
        tree.addNode(matchNode);

    }
}
