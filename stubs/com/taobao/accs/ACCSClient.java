// Stand-in for the push-channel SDK's com.taobao.accs.ACCSClient. No push server stands behind it: the channel never
// connects, so binding a user changes nothing and no data ever arrives.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();

    private final String configTag;

    private ACCSClient(String configTag) {
        this.configTag = configTag;
    }

    /** The client of the default configuration. */
    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient("default");
    }

    public static ACCSClient getAccsClient(String configTag) throws AccsException {
        if (configTag == null) {
            throw new AccsException("configTag null");
        }
        return CLIENTS.computeIfAbsent(configTag, ACCSClient::new);
    }

    public void bindUser(String userId) {
    }

    private final java.util.List<com.taobao.accs.base.AccsConnectStateListener> connectStateListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Kept; with no push server the connection state never changes, so it is never called. */
    public void registerConnectStateListener(com.taobao.accs.base.AccsConnectStateListener listener) {
        if (listener != null) {
            connectStateListeners.add(listener);
        }
    }
}
