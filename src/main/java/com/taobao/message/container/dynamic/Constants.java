/*
 * Shared names for the dynamic container: event names, parameter keys and the one async strategy
 * name, plus DynamicParams for process-wide settings.
 */
package com.taobao.message.container.dynamic;

import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import java.util.Map;

public class Constants {
    public static final String TAG = "container_dynamic";

    public static final String EVENT_ON_ACTIVITY_RESULT = "event.base.container.onActivityResult";
    public static final String EVENT_ON_PERMISSION_RESULT = "event.base.container.onPermissionResult";
    public static final String EVENT_ON_BACKPRESS = "event.base.container.onBackPress";

    public static final String KEY_UNIQUEID = "containerUniqueId";
    public static final String KEY_IMMERSIVE = "immersive";
    public static final String KEY_APP_VERSION = "appVersion";

    public static final String KEY_IDENTIFIER = "identifier";

    public static final String KEY_PAGE_CONFIG_EXT = "pageConfigExt";

    /**
     * These fields are static and not final, so any code may reassign them and every reader sees
     * the latest value; sDefaultConfigs stays null until something assigns it.
     */
    public static class DynamicParams{
        public static String sConfigNamespaceKey = "mpm_page_protocol";
        public static Map<String,PageConfigProtocol> sDefaultConfigs;
        public static String sSpmA = "a2141";
    }

    public static class AsyncStrategy{
        public static final String SERVICEHUB = "servicehub";
    }
}
