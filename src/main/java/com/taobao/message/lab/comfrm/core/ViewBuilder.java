package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

/**
 * A component without a ViewBuilder yields no view object, and none of its children are built
 * either.
 */
@Keep
public interface ViewBuilder<STATE extends State> {
    /**
     * 构建view object
     * 
     * @param state  - 传入的用于绘制view的State
     * @return 组件对应的view object
     */
     ViewObject build(STATE state);
}
