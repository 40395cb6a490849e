/*
 * Base for a component that has only an effect: there is no initial state, no transformer and no
 * view builder, and these accessors are final, so subclasses cannot add them.
 */
package com.taobao.message.lab.comfrm.support.oop;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.support.AbsComponent;

/**
 * 主要是处理Effect的
 */

public abstract class FeatureComponent<STATE extends State> extends AbsComponent<STATE> implements Effect<STATE> {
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
        return null;
    }

    @Override
    public final Effect effect() {
        // Subclasses implement effect below, and this object is the only role returned.
        return this;
    }

    @Override
    public abstract boolean effect(Action action, STATE state, ActionDispatcher runtimeContext);
}
