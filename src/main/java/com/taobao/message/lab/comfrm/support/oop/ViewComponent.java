/*
 * Base for a component that is its own transformer and view builder but has no effect. Subclasses
 * supply initState, transform and build, while the accessors stay final.
 */
package com.taobao.message.lab.comfrm.support.oop;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.support.AbsComponent;

/**
 * view component
 */
public abstract class ViewComponent<STATE extends State> extends AbsComponent<STATE> implements ViewBuilder<STATE>, Transformer<STATE> {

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
        // Null here means no Effect is offered, and subclasses cannot add one by overriding.
        return null;
    }



    @Override
    public abstract ViewObject build(STATE state);

    @Override
    public abstract STATE initState();

    @Override
    public abstract STATE transform(Action action, STATE state);

}
