/*
 * Holds the root context and flattens the tree with children before parents, recursing only
 * through getChildList, so adapter children never appear in the list.
 */
package com.taobao.message.lab.comfrm.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于组件构造树、DFS打平使用该对象
 * 采用递归方式实现
 */
public class ComponentContextTree {
    private ComponentContext rootComponent;

    public ComponentContextTree(ComponentContext root) {
        this.rootComponent = root;
    }

    /**
     * 对实体树做后序遍历
     * @return 遍历完成后的节点列表
     */
    public List<ComponentContext> postOrderTraversal() {
        List<ComponentContext> ret = new ArrayList<>();
        postOrderTraversalImpl(rootComponent, ret);
        return ret;
    }

    /**
     *
     * @param head - 遍历头节点
     * @param ret - 遍历结果列表
     */
    private void postOrderTraversalImpl(ComponentContext head, List<ComponentContext> ret) {
        // 如果在前缀序遍历，则在此处加入列表，改变最后一行逻辑便可实现逆前缀序（用于逆序事件流程）
        if (head.getChildList() != null) {
            // Example: root R with children A, which has child B, and C yields B, A, C, R.
            for (ComponentContext node : head.getChildList()) {
                postOrderTraversalImpl(node, ret);
            }
        }
        ret.add(head);
    }

    public ComponentContext getRoot() {
        return rootComponent;
    }
}
