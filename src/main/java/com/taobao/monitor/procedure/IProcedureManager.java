package com.taobao.monitor.procedure;

import android.app.Activity;

public interface IProcedureManager {
    IProcedure getLauncherProcedure();

    IProcedure getActivityProcedure(Activity activity);
}
