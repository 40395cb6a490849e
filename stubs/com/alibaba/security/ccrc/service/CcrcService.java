// Stand-in for the content-risk SDK's service com.alibaba.security.ccrc.service.CcrcService (outside code): one
// service per name, which the app activates for a live id, feeds samples and gives rule actions. No content-risk
// engine is on this device: activation answers INIT_FAIL, so the service never turns active and detects nothing.
package com.alibaba.security.ccrc.service;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CcrcService {

    private static final Map<String, CcrcService> SERVICES = new ConcurrentHashMap<>();

    private final String name;
    private final Map<String, Object> actions = new ConcurrentHashMap<>();

    private CcrcService(String name) {
        this.name = name;
    }

    public static CcrcService getService(String name) {
        CcrcService service = SERVICES.get(name);
        if (service == null) {
            service = new CcrcService(name);
            SERVICES.put(name, service);
        }
        return service;
    }

    /** Keeps a rule action (a wukong action perform); rules only run on an active service. */
    public void registerAction(Object action) {
        actions.put(action.getClass().getName(), action);
    }

    /** No heartbeat is sent: there is no server behind the service. */
    public void updateHeartBeatInfo(Map<String, Object> info) {
    }

    public void enableHeartBeat(boolean enable) {
    }

    public void activate(Config config, OnCcrcCallback callback) {
        Logging.w("CcrcService", name + ": no content-risk engine, not activated");
        if (callback != null) {
            callback.onInit(InitState.INIT_FAIL, new InitResult("content-risk engine not available"));
        }
    }

    public void deActivate() {
    }

    public void switchWithCode(String code, boolean enable) {
    }

    /** A sample of the live; the service is never active here, so it is dropped. */
    public void detect(Object sample) {
    }

    public static class Config {
        private final String pid;
        private final Map<String, Object> extras = new HashMap<>();

        private Config(Builder builder) {
            this.pid = builder.pid;
        }

        public String getPid() {
            return pid;
        }

        public Map<String, Object> getExtras() {
            return extras;
        }

        public static class Builder {
            private String pid;

            public Builder setPid(String pid) {
                this.pid = pid;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
