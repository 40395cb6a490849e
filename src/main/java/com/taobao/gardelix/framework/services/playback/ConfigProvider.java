/*
 * Exposes a debug flag plus an app key and app secret as strings.
 */
package com.taobao.gardelix.framework.services.playback;

public interface ConfigProvider {
    boolean isDebug();
    String getAppSecret();
    String getAppKey();
}
