/*
 * Registry that maps integer codes to connection adapters, reached through one process-wide
 * instance. Callers register an adapter under a code and later look it up by the same code.
 * Registering again under a code replaces the earlier adapter.
 */
package com.taobao.message.kit.network;

import com.taobao.message.kit.core.BaseLazySingleInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionAdapterManager extends BaseLazySingleInstance<ConnectionAdapterManager> {
    /**
     * A concurrent map, so registration and lookup may happen on different threads; like any
     * ConcurrentHashMap it throws on a null adapter.
     */
    private Map<Integer,IBaseConnectionAdapter> mConnectionAdapterMap = new ConcurrentHashMap<>();

    public static ConnectionAdapterManager instance(){
        return inner.instance.getLazy();
    }
    public void registerConnection(int code,IBaseConnectionAdapter adapter){
        mConnectionAdapterMap.put(code,adapter);
    }

    public IBaseConnectionAdapter getConnection(int code){
        // Returns null when no adapter was registered under the code.
        return mConnectionAdapterMap.get(code);
    }

    @Override
    protected ConnectionAdapterManager costlyIdempotentOperation() {
        // Does no setup work and hands back this same instance.
        return this;
    }

    private static class inner{
        private static ConnectionAdapterManager instance = new ConnectionAdapterManager();
    }
}
