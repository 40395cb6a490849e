/*
 * Base for a component that only builds view data: initState, transformer and effect are fixed to
 * null and viewBuilder returns this, so subclasses implement only build.
 */
package com.taobao.message.lab.comfrm.support.oop;

import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.support.AbsComponent;

/**
 * View Component
 * 仅需构造View数据
 */
public abstract class PureViewComponent<STATE extends State> extends AbsComponent<STATE> implements ViewBuilder<STATE> {

    @Override
    public final STATE initState() {
        return null;
    }

    @Override
    public final Transformer<STATE> transformer() {
        return null;
    }

    @Override
    public final ViewBuilder viewBuilder() {
        // Final, so the builder role cannot be delegated to another object.
        return this;
    }

    @Override
    public final Effect effect() {
        return null;
    }

    @Override
    public abstract ViewObject build(STATE state);
}
