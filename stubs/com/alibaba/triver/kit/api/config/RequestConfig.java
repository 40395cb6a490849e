// Stand-in for the mini program kit's runtime switches (com.alibaba.triver.kit.api.config.RequestConfig),
// which the kit reads from the remote config service. No mini program runtime runs here.
package com.alibaba.triver.kit.api.config;

public class RequestConfig {
    /** Whether mini programs run in processes of their own: this build starts none, so false. */
    public static boolean isMultiProcessEnabled() {
        return false;
    }
}
