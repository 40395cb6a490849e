/*
 * Drives TBAPMAdapterProperty's static property path through ProcedureManagerProxy, with a
 * launcher procedure that writes each property into a map. Properties set before
 * transferPendingTasks are held back and keep only the last value per key; a second transfer adds
 * nothing; properties set after a transfer reach the procedure at once.
 */
package com.taobao.monitor.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.IProcedureManager;
import com.taobao.monitor.procedure.ProcedureManagerProxy;

import org.junit.After;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Launch properties wait until the launcher procedure is taken over, then go straight to it. */
public class TBAPMAdapterPropertyTest {
    /**
     * Insertion-ordered, so the toString check below is predictable.
     */
    private final Map<String, Object> launcher = new LinkedHashMap<>();

    @After
    public void tearDown() {
        // The proxy is static, so its real manager is cleared after the test.
        ProcedureManagerProxy.PROXY.setReal(null);
    }

    @Test
    public void pendingPropertiesKeepTheLastValueAndAreForwardedOnce() {
        IProcedure procedure = new IProcedure() {
            public void addProperty(String key, Object value) { launcher.put(key, value); }
            public void onSubTaskBegin(String name) { }
            public void onSubTaskSuccess(String name, Map<String, Object> properties) { }
            public void onSubTaskFail(String name, String errorMsg, Map<String, Object> properties) { }
        };
        ProcedureManagerProxy.PROXY.setReal(new IProcedureManager() {
            public IProcedure getLauncherProcedure() { return procedure; }
            public IProcedure getActivityProcedure(Activity activity) { return IProcedure.DEFAULT; }
        });

        TBAPMAdapterProperty.onProperty("isFirstInstall", true);
        TBAPMAdapterProperty.onProperty("isFirstInstall", false);
        // Even with a real manager already set on the proxy, nothing reaches the launcher before a
        // transfer.
        assertEquals(0, launcher.size());

        TBAPMAdapterProperty.transferPendingTasks();
        TBAPMAdapterProperty.transferPendingTasks();
        // Two transfers still leave a single entry, holding false, the second value set for
        // isFirstInstall.
        assertEquals("{isFirstInstall=false}", launcher.toString());

        TBAPMAdapterProperty.onProperty("deviceLevel", 2);
        // The int 2 is boxed to an Integer, which equals the stored value; no further transfer was
        // needed.
        assertEquals(2, launcher.get("deviceLevel"));
    }
}
