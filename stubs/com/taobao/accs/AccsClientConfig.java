// Stand-in for the push-channel SDK's com.taobao.accs.AccsClientConfig: the set-up of one push client (app key, tag),
// made by its Builder.
package com.taobao.accs;

public class AccsClientConfig {
    private String appKey;
    private String tag;

    public String getAppKey() {
        return appKey;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (config.appKey == null || config.appKey.isEmpty()) {
                throw new AccsException("appkey null");
            }
            return config;
        }
    }
}
