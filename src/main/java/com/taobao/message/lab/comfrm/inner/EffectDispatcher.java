/*
 * Holds the effect of each tree node that has one, ordered leaves first and root last by the
 * tree's post-order. For each action it runs them in that order until one returns true. Each
 * effect is wrapped so that it receives its component's own state, derived from the global
 * MutilState, rather than the whole state.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于构建下游消费链路，在effect未消费时，将事件流传递至下一节点
 */
public class EffectDispatcher {
    /**
     * 事件流程，tail->head的事件链，存储应为leaf节点->root节点的事件流
     */
    private List<Effect>                    mList;

    /**
     * Private: instances come only from buildDispatcher, the sole writer of mList.
     */
    private EffectDispatcher() {
        mList = new ArrayList<>();
    }

    void dispatch(Action action, State groupState, ActionDispatcher runtimeContext) {
        for (Effect effect : mList) {
            // consume means: 消息在effect链中，不再向链路下游流动
            boolean isConsume = effect.effect(action, groupState, runtimeContext);
            // A true result stops the chain, so effects later in the list, nearer the root, never
            // see the action.
            if (isConsume) {
                return;
            }
        }
    }

    // 打平树结构，用effect上游优先顺序遍历，尾部优先打平
    static EffectDispatcher buildDispatcher(ComponentContextTree componentContextTree) {
        EffectDispatcher effectDispatcher = new EffectDispatcher();
        // A null tree gives an empty dispatcher whose dispatch does nothing.
        if (componentContextTree != null) {
            List<ComponentContext> list = componentContextTree.postOrderTraversal();
            for (ComponentContext component : list) {
                // 对effect进行封装，使用GlobalState传入
                Effect wrapperEffect = wrapper(component);
                if (wrapperEffect != null) {
                    effectDispatcher.mList.add(wrapperEffect);
                }
            }
        }

        return effectDispatcher;
    }

    // 用于构造ComponentContext的Effect的中间封装层，对于ComponentContext外层对齐，属于封装细节，隐藏在EffectDispatcher中
    private static Effect wrapper(final ComponentContext component) {

        if (component.getEffect() != null) {
            return new Effect() {
                @Override
                public boolean effect(Action action, State globalState, ActionDispatcher runtimeContext) {
                    // The state passed to dispatch must be a MutilState for this cast. The
                    // position-less getState is used, so only plain Connector mapping applies.
                    MutilState groupState = (MutilState) globalState;
                    State state = component.getState(groupState);
                    return component.getEffect().effect(action, state, runtimeContext);
                }
            };
        }

        return null;
    }
}
