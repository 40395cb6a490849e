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

    private static volatile int environment;
    private static final Map<String, AccsClientConfig> CONFIGS = new ConcurrentHashMap<>();
    private final java.util.List<IAppReceiver> appReceivers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The environment code (0 online, 1 prerelease, 2 test); kept. */
    public static void setEnvironment(android.content.Context context, int env) {
        environment = env;
    }

    /** Keeps the client's set-up under its tag; no push server stands behind it, so nothing connects. */
    public static void init(android.content.Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        CONFIGS.put(config.getTag() == null ? "default" : config.getTag(), config);
    }

    /** Kept; the channel never connects here, so the binding never completes and the receiver is not called. */
    public void bindApp(String ttid, IAppReceiver receiver) {
        if (receiver != null) {
            appReceivers.add(receiver);
        }
    }
}
