package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

/**
 * Return the same instance when nothing changed. The runtime uses reference identity to decide
 * whether to rebuild the view.
 */
@Keep
public interface Transformer<STATE extends State> {
    /**
     * 定义组件的transformer行为
     *
     * @param action - 当前流经transformer的action
     * @param state - 传入的待消费的State
     * @return 消费后的state 返回的State与传入State如果引用相同，则认为没有产生变更
     */
    STATE transform(Action action, STATE state);
}
