/*
 * Base for a component that is its own transformer, view builder and effect. The three accessors
 * return this and are final, so subclasses implement transform, build, effect and initState
 * directly and cannot hand out a different object for any role.
 */
package com.taobao.message.lab.comfrm.support.oop;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.support.AbsComponent;

/**
 * compose component
 */
public abstract class ComposeComponent<STATE extends State> extends AbsComponent<STATE> implements Effect<STATE>,
        Transformer<STATE>, ViewBuilder<STATE> {

    @Override
    public final Transformer<STATE> transformer() {
        return this;
    }

    @Override
    public final ViewBuilder viewBuilder() {
        return this;
    }

    @Override
    public final Effect effect() {
        return this;
    }

    @Override
    public abstract ViewObject build(STATE state);

    @Override
    public abstract boolean effect(Action action, STATE state, ActionDispatcher runtimeContext);

    /**
     * Unlike the feature and pure-view bases, this base requires subclasses to supply an initial
     * state.
     */
    @Override
    public abstract STATE initState();

    @Override
    public abstract STATE transform(Action action, STATE state);
}
