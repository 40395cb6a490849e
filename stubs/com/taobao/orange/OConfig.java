// Stand-in for the config SDK's com.taobao.orange.OConfig: the set-up of the config SDK (environment code, app key,
// app version), made by its Builder.
package com.taobao.orange;

public class OConfig {
    public int env;
    public String appKey;
    public String appVersion;

    public static class Builder {
        private final OConfig config = new OConfig();

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public OConfig build() {
            return config;
        }
    }
}
