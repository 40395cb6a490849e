/*
 * Holds string constants that name five switch configuration namespaces (business, container,
 * config center, data and downgrade) inside one nested holder class.
 */
package com.taobao.message.launcher;

public class Constant {

    public static class NameSpaceValue{
        public static final String ORANGE_CONFIG_BUSINESS="mpm_business_switch";
        public static final String ORANGE_CONFIG_CONTAINER="mpm_container_switch";
        public static final String ORANGE_CONFIG_CENTER="mpm_configcenter_switch";
        public static final String ORANGE_CONFIG_DATA="mpm_data_switch";
        public static final String ORANGE_CONFIG_DOWNGRADE="mpm_downgrade_switch";
    }
}
