package com.taobao.message.lab.comfrm.support;

import com.taobao.message.lab.comfrm.core.Adapter;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Dependency;
import com.taobao.message.lab.comfrm.core.State;

import java.util.List;

/**
 * Base of the support components: no children and no adapter unless a subclass declares them.
 */
public abstract class AbsComponent<STATE extends State> implements Component<STATE> {

    @Override
    public List<Dependency> dependencies() {
        return null;
    }

    @Override
    public Adapter dependencyAdapter() {
        return null;
    }
}
