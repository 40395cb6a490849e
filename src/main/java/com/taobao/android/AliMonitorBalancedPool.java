/*
 * Process-wide singleton that recycles AliMonitorReusable objects and keeps one
 * AliMonitorReuseItemPool per concrete class. poll takes an object from that class's pool or
 * creates one reflectively, then fills it with the given values. offer hands an object back to the
 * pool of its runtime class. Pools are created lazily inside the synchronized getPool, so each
 * class gets exactly one pool even under concurrent calls.
 */
package com.taobao.android;

import java.util.HashMap;
import java.util.Map;

public class AliMonitorBalancedPool {

    private static AliMonitorBalancedPool instance = new AliMonitorBalancedPool();
    private Map<Class<? extends AliMonitorReusable>, AliMonitorReuseItemPool<? extends AliMonitorReusable>> reuseItemPools;

    public static AliMonitorBalancedPool getInstance() {
        return instance;
    }

    private AliMonitorBalancedPool() {
        reuseItemPools = new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public <T extends AliMonitorReusable> T poll(Class<T> clazz, Object... values) {
        AliMonitorReuseItemPool<T> pool = getPool(clazz);
        T ret = pool.poll();
        if (ret == null) {
            // Reflective creation needs an accessible no-argument constructor; any failure is
            // swallowed, and poll then returns null.
            try {
                ret = clazz.newInstance();
            } catch (Exception e) {
            }
        }
        if (ret != null) {
            ret.fill(values);
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public <T extends AliMonitorReusable> void offer(T t) {
        if (t == null) {
            return;
        }
        getPool((Class<T>) t.getClass()).offer(t);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T extends AliMonitorReusable> AliMonitorReuseItemPool<T> getPool(Class<T> clazz) {
        AliMonitorReuseItemPool<T> pool = (AliMonitorReuseItemPool<T>) reuseItemPools.get(clazz);
        if (pool == null) {
            pool = new AliMonitorReuseItemPool<>();
            reuseItemPools.put(clazz, pool);
        }
        return pool;
    }

}
