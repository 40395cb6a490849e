/*
 * Outgoing message carrying the current device id, the current app id and a data object, with a
 * small free-list pool for reusing instances. obtain pops a pooled instance and refills it, or
 * constructs a new one. recycle clears the fields and pushes the instance back while fewer than 25
 * are held. Both pool operations synchronize on one static lock.
 */
package com.alibaba.ariver.tools.message;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.fastjson.JSONObject;

public class PooledMessage extends BaseMessage {
    private String deviceId;
    private String appId;
    private JSONObject data;

    /**
     * Links pooled instances into a singly linked stack headed by pool; it is null while an
     * instance is in use.
     */
    PooledMessage next;

    public PooledMessage(MessageType type, JSONObject data) {
        super(type);
        RVToolsManager manager = RVProxy.get(RVToolsManager.class);
        this.deviceId = manager.getContext().getDeviceId();
        this.appId = manager.getCurrentAppId();
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("messageType", getType());
        jsonObject.put("deviceId", this.deviceId);
        jsonObject.put("appId", this.appId);
        jsonObject.put("data", this.data);
        return jsonObject;
    }

    public String toJsonString() {
        return toJson().toJSONString();
    }

    /**
     * Fields are cleared before the push; once 25 instances are pooled the instance is simply
     * dropped. The caller must not use the instance afterwards, since obtain may hand it out
     * again.
     */
    public void recycle() {
        type = null;
        deviceId = null;
        appId = null;
        data = null;
        synchronized (poolLock) {
            if (poolSize < POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize += 1;
            }
        }
    }

    private static final int POOL_SIZE = 25;
    private static int poolSize = 0;
    private static PooledMessage pool;
    private final static Object poolLock = new Object();

    /**
     * The device id and app id are read again from the manager on every reuse, so a reused
     * instance reflects current values. For example, with 3 pooled, the head is returned and
     * poolSize drops to 2.
     */
    public static PooledMessage obtain(MessageType type, JSONObject data) {
        synchronized (poolLock) {
            if (pool != null) {
                RVToolsManager manager = RVProxy.get(RVToolsManager.class);
                PooledMessage m = pool;
                pool = m.next;
                m.next = null;
                m.type = type;
                m.deviceId = manager.getContext().getDeviceId();
                m.appId = manager.getCurrentAppId();
                m.data = data;
                poolSize--;
                return m;
            }
        }
        return new PooledMessage(type, data);
    }
}
