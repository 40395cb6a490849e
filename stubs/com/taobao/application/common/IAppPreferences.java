// Stand-in for the APM SDK's app preferences (com.taobao.application.common.IAppPreferences): what the
// APM measured of the app and device, by key, with the caller's default when it has no value.
package com.taobao.application.common;

public interface IAppPreferences {
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);
}
