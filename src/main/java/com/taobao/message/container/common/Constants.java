/*
 * Container-wide constants: name and tag strings, a config namespace with two keys, and numeric
 * module and point codes that go into MessageLog.ftl records.
 */
package com.taobao.message.container.common;

public class Constants {
    public static final String SP_NAME_MDC = "msgcenter_mdc";
    public static final String MDC_TAG = "MDC_TAG";
    public static final String CONFIG_NAMESPACE = "mpm_container_switch";
    public static final String CONFIG_KEY_CATCH_LIFECYCLE = "catchlifecycle";
    public static final String CONFIG_KEY_EXTENSION_CATCH_LIFECYCLE = "ext_catchlifecycle";

    public static class Module {
        public static final int CONTAINER = 21;
    }


    /**
     * AbsComponent logs LOAD_COMPONENT when a component will mount and LOAD_EXTENSION once for
     * each extension it mounts.
     */
    public static class PointContainer {
        public static final int START_RENDER = 1001;
        public static final int LOAD_COMPONENT = 1002;
        public static final int LOAD_EXTENSION = 1003;
        public static final int ERROR_CONTAINER = -1001;
    }
}
