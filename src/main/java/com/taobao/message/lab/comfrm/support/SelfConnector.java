/*
 * Connects a component to a single shared-state key that it both reads and writes.
 */
package com.taobao.message.lab.comfrm.support;

import com.taobao.message.lab.comfrm.core.Connector;
import com.taobao.message.lab.comfrm.core.State;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connector简单实现
 */
public class SelfConnector implements Connector<State> {

    private String stateKey;

    public SelfConnector(String stateKey) {
        this.stateKey = stateKey;
    }

    @Override
    public List<String> writeStateKey() {
        return Collections.singletonList(stateKey);
    }

    @Override
    public List<String> readStateKey() {
        return Collections.singletonList(stateKey);
    }

    @Override
    public Map<String, State> publishState(Map<String, State> sharedState, State statePart) {
        // The result holds only this key, and the passed sharedState is neither consulted nor
        // changed.
        Map<String, State> map = new HashMap<>();
        map.put(stateKey, statePart);
        return map;
    }

    @Override
    public State mapState(Map sharedState) {
        // An absent key or a null value gives null; any other value must be a State, or the cast
        // throws ClassCastException.
        if (sharedState.get(stateKey) == null) {
            return null;
        }
        return (State) sharedState.get(stateKey);
    }
}
