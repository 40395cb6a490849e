// Stand-in for the web container's environment helper (android.taobao.windvane.util.EnvUtil):
// isAppDebug tells whether the running app is debuggable.
package android.taobao.windvane.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class EnvUtil {
    public static boolean isAppDebug() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
