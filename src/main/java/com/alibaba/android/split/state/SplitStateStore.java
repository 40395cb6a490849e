package com.alibaba.android.split.state;

import java.util.HashMap;
import java.util.Map;

/**
 * The install state of each split module in this process, by module name (0 until one is set);
 * changed through its editor.
 */
public class SplitStateStore {
    private static final SplitStateStore INSTANCE = new SplitStateStore();

    private final Map<String, Integer> states = new HashMap<>();
    private final Editor editor = new Editor();

    public static SplitStateStore getInstance() {
        return INSTANCE;
    }

    public synchronized int getState(String moduleName) {
        Integer state = states.get(moduleName);
        return state == null ? 0 : state;
    }

    public Editor getEditor() {
        return editor;
    }

    public class Editor {
        public Editor setState(String moduleName, int state) {
            synchronized (SplitStateStore.this) {
                states.put(moduleName, state);
            }
            return this;
        }
    }
}
