// Stand-in for the web container's android.taobao.windvane.jsbridge.IJsBridgeService: a service of the app that
// names the JS-bridge plugin class for a plugin name (null when it has none of that name).
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String name);
}
