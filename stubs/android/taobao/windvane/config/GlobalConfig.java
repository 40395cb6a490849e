// Stand-in for WindVane's android.taobao.windvane.config.GlobalConfig: the web container's global settings. Only the
// application context is read; WindVane's init sets it, and it stays null until something does.
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
