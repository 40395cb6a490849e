/*
 * Adapts Orange configuration to a string-to-string lookup function. Every name is read within one
 * fixed namespace, "taopai" unless another is given, and an absent entry yields null.
 */
package com.taobao.taopai.business.session;

import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.api.function.ValueFunction;

class NamespacedConfigProvider implements ValueFunction<String, String> {

    public static final String DEFAULT_NAMESPACE = "taopai";

    private final String namespace;

    private final OrangeConfig config;

    public NamespacedConfigProvider(OrangeConfig config, String namespace) {
        this.config = config;
        this.namespace = namespace;
    }

    public NamespacedConfigProvider(OrangeConfig config) {
        this(config, DEFAULT_NAMESPACE);
    }

    public NamespacedConfigProvider() {
        this(OrangeConfig.getInstance());
    }

    public String lookup(String name) {
        // A null result is what SessionConfig treats as an unset value, so the option's own
        // default applies.
        return config.getConfig(namespace, name, null);
    }

    @Override
    public String apply(String name) {
        return lookup(name);
    }
}
