package com.taobao.monitor.procedure;

import android.app.Activity;

public class ProcedureManagerProxy implements IProcedureManager {

    public static ProcedureManagerProxy PROXY = new ProcedureManagerProxy();

    /**
     * real ProcedureManager
     */
    private static IProcedureManager real;

    public void setReal(IProcedureManager real) {
        ProcedureManagerProxy.real = real;
    }

    @Override
    public IProcedure getLauncherProcedure() {
        // Without a real manager every call lands on the default procedure, never null.
        if (null == real) {
            return IProcedure.DEFAULT;
        }
        return real.getLauncherProcedure();
    }

    @Override
    public IProcedure getActivityProcedure(Activity activity) {
        if (null == real) {
            return IProcedure.DEFAULT;
        }
        return real.getActivityProcedure(activity);
    }
}
