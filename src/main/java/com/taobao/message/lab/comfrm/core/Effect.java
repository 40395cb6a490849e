package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

/**
 * Returning true stops EffectDispatcher from passing the action to later effects. The chain runs
 * from leaf components to the root.
 */
@Keep
public interface Effect<STATE extends State> {
    /**
     * 定义组件的effect行为
     *
     * @param action - 当前流经effect的action
     * @param state - 传入的待消费的State
     * @param runtimeContext - 便于effect向上游分发action
     * @return true 终止流程 | false  流程向下游流动
     */
    boolean effect(Action action, STATE state, ActionDispatcher runtimeContext);
}
