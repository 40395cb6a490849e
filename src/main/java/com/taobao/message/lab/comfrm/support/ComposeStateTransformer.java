/*
 * Runs transformers in sequence, passing each one's result to the next, and sets the changed flag
 * on the current state before each step.
 */
package com.taobao.message.lab.comfrm.support;

import android.support.annotation.NonNull;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;

/**
 * Compose transformer
 */
public class ComposeStateTransformer<STATE extends State> implements Transformer<STATE> {
    private Transformer<STATE>[] list;

    public ComposeStateTransformer(@NonNull Transformer<STATE>... stateTransformers) {
        list = stateTransformers;
    }

    @Override
    public STATE transform(Action action, STATE state) {
        STATE originState = state;
        for (Transformer<STATE> stateTransformer : list) {
            //reset state
            if (state == originState) {
                state.setChangedFlag(false);
            } else {
                state.setChangedFlag(true);
            }
            state = stateTransformer.transform(action, state);
        }

        return state;
    }
}
