/*
 * String keys for a data switch group: one group name, two degrade keys and three keys ending in
 * an underscore. As compile-time constants, their values are inlined into the classes that use
 * them.
 */
package com.taobao.message.container.config.switch_;

import kotlin.Metadata;

@Metadata
public final class SwitchHelperKt {
    public static final String GROUP_NAME = "mpm_data_switch";
    public static final String KEY_DEGRADE_A_SCENE = "degradeBaseServerConfig";
    public static final String KEY_DEGRADE_D_SCENE = "degradeChatServerConfig";
    public static final String KEY_EXPIRE_CONFIG_FORCE_VER = "PageLayout_Force_";
    public static final String KEY_EXPIRE_CONFIG_VER = "PageLayout_";
    public static final String KEY_REQUEST_RATE = "requestTemplateValid_";
}
