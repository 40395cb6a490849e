// Stand-in for the artc SDK's app-monitor adapter (tracking): records nothing.
package com.taobao.artc.stat;

public class AdapterAppMonitor {
    public static void commitSuccess(String point, String arg) {
    }
}
