/*
 * Base page component that renders through a JSON view builder bound to a fixed widget name. It
 * returns null for its initial state, transformer and effect, so subclasses override the hooks
 * they need.
 */
package com.taobao.message.lab.comfrm.support.page;

import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.support.AbsComponent;
import com.taobao.message.lab.comfrm.support.JSONViewBuilder;

public abstract class Page extends AbsComponent<State>{

    @Override
    public State initState() {
        return null;
    }

    @Override
    public Transformer<State> transformer() {
        return null;
    }

    @Override
    public ViewBuilder viewBuilder() {
        // Only this hook returns a concrete object.
        return new JSONViewBuilder<>("widget.message.common.page");
    }

    @Override
    public Effect effect() {
        return null;
    }
}
