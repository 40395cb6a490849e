// Stand-in for the web container's core event callback (android.taobao.windvane.webview.CoreEventCallback):
// told when the web core switches and when the UC core is ready.
package android.taobao.windvane.webview;

public class CoreEventCallback {
    public void onCoreSwitch() {
    }

    public void onUCCorePrepared() {
    }
}
