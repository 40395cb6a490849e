// Stand-in for the web container's JS-bridge plugin registry (android.taobao.windvane.jsbridge.WVPluginManager):
// the stand-in web view has no JS bridge, so a registration is accepted and nothing calls the plugin.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVPluginManager {
    public static void registerLocalPlugin(IWVWebView webView, String name, Class<?> pluginClass) {
    }
}
