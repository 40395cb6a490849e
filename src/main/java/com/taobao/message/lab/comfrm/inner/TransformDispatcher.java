/*
 * Chains component transformers into one Transformer over a shared MutilState. buildDispatcher
 * walks a component tree in post-order and wraps each context that has a transformer, and
 * transform then runs those wrappers in that order, each taking the state the previous one
 * returned. A wrapper reads its context's part of the state, transforms it, recursively dispatches
 * the action to adapter children, and writes the new part back only if it is a different object.
 */
package com.taobao.message.lab.comfrm.inner;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;

import java.util.ArrayList;
import java.util.List;

public class TransformDispatcher implements Transformer {

    private List<Transformer> mList;

    private TransformDispatcher() {
        mList = new ArrayList<>();
    }

    @Override
    public State transform(Action action, State state) {
        for (Transformer stateTransformer : mList) {
            // Each step's output feeds the next, and the state passed in must be a MutilState
            // because every wrapper casts it.
            state = stateTransformer.transform(action, state);
        }
        return state;
    }

    State dispatch(Action action, State state) {
        return transform(action, state);
    }

    /**
     * 组件树 分发器
     */
    static TransformDispatcher buildDispatcher(ComponentContextTree componentContextTree) {
        // With -1, each wrapper is free to fan out to its adapter children.
        return buildDispatcher(componentContextTree, -1);
    }

    /**
     * 组件树 分发器
     *
     * @param adapterIndex         adapter index
     */
    static TransformDispatcher buildDispatcher(ComponentContextTree componentContextTree, int adapterIndex) {
        TransformDispatcher transformDispatcher = new TransformDispatcher();
        if (componentContextTree != null) {
            List<ComponentContext> componentContexts = componentContextTree.postOrderTraversal();
            for (ComponentContext componentContext : componentContexts) {
                // Contexts without a transformer yield null and are skipped, so their adapter
                // children are not reached through them either.
                Transformer transformer = wrapper(componentContext, adapterIndex);
                if (transformer != null) {
                    transformDispatcher.mList.add(transformer);
                }
            }
        }
        return transformDispatcher;
    }

    private static Transformer wrapper(ComponentContext componentContext, int adapterIndex) {
        if (componentContext.getTransformer() != null) {
            return new Transformer() {
                @Override
                public State transform(Action action, State state) {
                    MutilState sharedState = (MutilState) state;
                    //map state
                    State statePart = componentContext.getState(sharedState, adapterIndex);
                    State newStatePart = componentContext.getTransformer().transform(action, statePart);

                    /****
                     default adapterIndex is -1
                     if an adapter exists, dispatch to each adapter child:
                     1.1 select name by index
                     1.2 findAdapterChild(name)
                     1.3 dispatch
                     ****/
                    if (adapterIndex < 0 && componentContext.getAdapter() != null) {
                        // Count and names come from the part as first read, before this context's
                        // transform, and each child tree is dispatched through the one-argument
                        // builder, so with adapterIndex -1.
                        int count = componentContext.getAdapter().itemCount(statePart);
                        for (int i = 0; i < count; i++) {
                            String name = componentContext.getAdapter().select(statePart, i);
                            ComponentContext child = componentContext.findAdapterChild(name);
                            Transformer transformer = TransformDispatcher.buildDispatcher(new ComponentContextTree(child));
                            // Each child dispatch may replace sharedState, and the next child sees
                            // that result.
                            sharedState = (MutilState) ((TransformDispatcher) transformer).dispatch(action, sharedState);

                        }
                    }


                    // Reference comparison: a transformer that mutates the part in place and
                    // returns the same object is not written back.
                    if (newStatePart != statePart) {
                        sharedState = componentContext.writeState(sharedState, newStatePart, adapterIndex);
                    }
                    return sharedState;
                }
            };
        }
        return null;
    }
}
