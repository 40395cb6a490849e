// Stand-in for the web container's web view (android.taobao.windvane.extra.uc.WVUCWebView): a plain
// com.uc.webview.export.WebView (the system web view under the UC name) that is an IWVWebView. There is one web core here, the system one: the
// core choice and the network degrade switch are kept and reported, nothing else changes with them.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WVUCWebView extends WebView implements IWVWebView {
    public WVUCWebView(Context context) {
        super(context);
    }

    /** The flag is the caller's core wish; there is one core here, so it is the plain view. */
    public WVUCWebView(Context context, boolean flag) {
        super(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The system web core. */
    public static final int CORE_SYSTEM = 1;

    private static volatile boolean useSystemWebView = true;
    private static volatile boolean degradeAliNetwork;

    private final Map<String, Object> jsObjects = new ConcurrentHashMap<>();

    public static void setUseSystemWebView(boolean useSystem) {
        useSystemWebView = useSystem;
    }

    public static void setDegradeAliNetwork(boolean degrade) {
        degradeAliNetwork = degrade;
    }

    public static boolean isDegradeAliNetwork() {
        return degradeAliNetwork;
    }

    /** Only the system core exists here, whatever was asked. */
    public static int getCoreType() {
        return CORE_SYSTEM;
    }

    @Override
    public void fireEvent(String eventName, String params) {
        if (eventName == null) {
            return;
        }
        String script = "(function(){var p=null;try{p=JSON.parse(" + JSONObject.quote(params == null ? "null" : params)
                + ");}catch(x){}var e=document.createEvent('Event');e.initEvent(" + JSONObject.quote(eventName)
                + ",false,false);e.param=p;document.dispatchEvent(e);})()";
        evaluateJavascript(script, null);
    }

    @Override
    public void addJsObject(String name, Object object) {
        if (name == null || object == null) {
            return;
        }
        jsObjects.put(name, object);
        addJavascriptInterface(object, name);
    }

    @Override
    public Object getJsObject(String name) {
        return name == null ? null : jsObjects.get(name);
    }

    /** Frees the web core of this view (the system web view's destroy). */
    public void coreDestroy() {
        destroy();
    }

    private android.os.Handler outHandler;
    private boolean safeFormatData;

    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    /** A handler of the host page that the container may tell about the page; kept. */
    public void setOutHandler(android.os.Handler handler) {
        this.outHandler = handler;
    }

    /** Whether data handed to the page is made safe first; kept. */
    public void setSafeFormatData(boolean safe) {
        this.safeFormatData = safe;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /** The host tells the view that memory is low; the system web view has nothing to drop. */
    public void onLowMemory() {
    }

    /** A callback context of this view, to fire events into its page. */
    public android.taobao.windvane.jsbridge.WVCallBackContext getWVCallBackContext() {
        return new android.taobao.windvane.jsbridge.WVCallBackContext(this);
    }

    /** Goes back in the page history; false when there is no earlier page. */
    public boolean back() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** The client this view loads with; subclasses set their own. */
    protected WVUCWebViewClient webViewClient;

    /** The web container's refresh: the page is loaded again. */
    public void refresh() {
        reload();
    }

    /** Clears the view's resource cache, disk files included (the system web view's clearCache(true)). */
    public void clearCache() {
        clearCache(true);
    }

    /** An activity result for the page's plugins; this stand-in's pages have no plugin waiting for one. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /** Whether the UC web core is in use: here there is only the system core. */
    public static boolean getUCSDKSupport() {
        return false;
    }

    /** Runs the script in the page without waiting for its result. */
    public void evaluateJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
