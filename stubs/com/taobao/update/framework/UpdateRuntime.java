// Stand-in for the update SDK's com.taobao.update.framework.UpdateRuntime (outside code): the
// context the update framework runs in, which is the running Application (as the process's
// ActivityThread holds it; null before the application is made).
package com.taobao.update.framework;

import android.content.Context;

import com.taobao.tao.Globals;

public class UpdateRuntime {
    public static Context getContext() {
        return Globals.getApplication();
    }
}
