// Stand-in for the outside message SDK's push settings manager (com.taobao.message.x.catalyst.activitysubscribe
// .vobuilder.PushSettingsConfigManager): only its cached setting type, which its callers name.
package com.taobao.message.x.catalyst.activitysubscribe.vobuilder;

public class PushSettingsConfigManager {

    /** A push setting as cached for one config. */
    public static class CacheMsgPushSetting {
    }
}
