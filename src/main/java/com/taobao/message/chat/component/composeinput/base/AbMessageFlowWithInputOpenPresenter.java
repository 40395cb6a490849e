/*
 * Abstract presenter typed on BaseState that only obliges subclasses to implement setProps and
 * adds no state or logic.
 */
package com.taobao.message.chat.component.composeinput.base;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AbMessageFlowWithInputOpenPresenter extends BaseReactPresenter<BaseState> {
    public abstract void setProps();
}
