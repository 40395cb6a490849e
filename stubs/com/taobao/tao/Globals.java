// Stand-in for the host app's globals (com.taobao.tao.Globals, outside code): the running Application, as the
// process's ActivityThread holds it (null before the application is made).
package com.taobao.tao;

import android.app.Application;

public class Globals {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
