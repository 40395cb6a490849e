/*
 * Runs several effects in array order, each receiving the same action, state and dispatcher.
 */
package com.taobao.message.lab.comfrm.support;

import android.support.annotation.NonNull;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;

/**
 * Compose effect
 */
public class ComposeEffect<STATE extends State> implements Effect<STATE> {
    private Effect<STATE>[] list;

    public ComposeEffect(@NonNull Effect<STATE>... stateTransformers) {
        list = stateTransformers;
    }


    @Override
    public boolean effect(Action action, STATE state, ActionDispatcher runtimeContext) {
        for (Effect<STATE> effect : list) {
            // Each effect's return value is ignored, and the composite always reports false.
            effect.effect(action, state, runtimeContext);
        }
        return false;
    }
}
