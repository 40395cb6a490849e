package com.taobao.message.launcher.init;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The init state of each account's message SDK, as SdkInitManager sets it ("4" while initing,
 * "3" once inited, "2", "-1" ...); null for an account never initialised.
 */
public class InitSateManager {

    private static final InitSateManager INSTANCE = new InitSateManager();

    private final Map<String, String> states = new ConcurrentHashMap<>();

    public static InitSateManager getInstance() {
        return INSTANCE;
    }

    public String getInitState(String identifier) {
        return states.get(identifier);
    }

    public void setInitState(String identifier, String state) {
        if (state == null) {
            states.remove(identifier);
        } else {
            states.put(identifier, state);
        }
    }
}
