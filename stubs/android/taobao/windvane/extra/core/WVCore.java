// Stand-in for the web container's core holder (android.taobao.windvane.extra.core.WVCore): plain.
// There is no UC core here (the one web core is the system one), so it is not supported and has
// no V8 library path.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore INSTANCE = new WVCore();

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public boolean isUCSupport() {
        return false;
    }

    public String getV8SoPath() {
        return null;
    }
}
