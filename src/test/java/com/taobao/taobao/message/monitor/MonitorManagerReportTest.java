/*
 * Sets up the message kit's global context, environment params and config provider, starts
 * MonitorManager for user 2001, reports one error, then reads the monitor_log table directly. All
 * providers are installed before MonitorManager.init, and the error is reported only after init.
 * The row is written asynchronously, so the test polls for it. It then waits again and counts rows
 * to show that exactly one row remains once the upload has had time to fail.
 */
package com.taobao.taobao.message.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.MessageMonitorApplicationImpl;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.taobao.message.monitor.store.MonitorDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message monitor's error reporting: an error with a forced ("_") trace is coloured, stored in
 * the monitor database by the worker, and stays there when the upload fails (no log service).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorManagerReportTest {

    @Test
    public void forcedTraceErrorIsStoredColouredAndKeptWhenUploadFails() throws Exception {
        // The global context is set first because the providers built below also work from the
        // application.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().setAppKey("app").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at")).setAppBackGroundProvider(() -> false)
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    public void login(String userId, boolean autoLogin) { }
                    public void applyToken(String accountId, com.taobao.message.kit.callback.CallBack callBack) { }
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return ""; }
                    // getUid returns 2001, the same id passed to init and expected in the stored
                    // usr_id.
                    public String getUid() { return "2001"; }
                }).build();
        // The environment params come from the config built above, including its app key, TTID and
        // login provider.
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProviderImpl(RuntimeEnvironment.getApplication(), config));
        // no remote config: every switch answers its default
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            public void registerConfigUpdateListener(String group, ConfigurableInfoUpdateListener listener) { }
            public <T> T getConfig(String group, String key, T defaultValue) { return defaultValue; }
        });

        // 2001 is the user id that the stored row's usr_id column must equal.
        MonitorManager.init(new MessageMonitorApplicationImpl("imba"), "2001");
        // Module im and point send must come back in the module and point columns. The _trace1
        // trace id must appear inside the value column.
        MonitorManager.monitorError(new MonitorErrorParam.Builder("im", "send", "5", "send failed")
                .traceId("_trace1").build());

        // This is the monitor's own singleton database, so the test sees the rows the worker
        // writes.
        SQLiteDatabase db = MonitorDatabase.Companion.getOrCreateInstance().getDatabase();
        String row = null;
        // Up to 100 polls of 50 ms, about 5 seconds, stopping at the first row found.
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            try (Cursor c = db.rawQuery("SELECT usr_id, module, point, value, is_colored FROM monitor_log", null)) {
                if (c.moveToFirst()) {
                    // value goes last because it is the only column that may itself contain |. The
                    // split with limit 5 below keeps it whole.
                    row = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(4) + "|" + c.getString(3);
                }
            }
        }
        assertTrue("no monitor_log row was written", row != null);
        String[] f = row.split("\\|", 5);
        assertEquals("2001", f[0]);
        assertEquals("im", f[1]);
        assertEquals("send", f[2]);
        // is_colored, read as an int, is 1 for the forced trace.
        assertEquals("1", f[3]);
        // The assertion message is the whole value, so a failure shows what was actually stored.
        assertTrue(f[4], f[4].contains("_trace1"));
        // The wait gives the upload attempt time to run before the rows are counted.
        Thread.sleep(300);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM monitor_log", null)) {
            assertTrue(c.moveToFirst());
            // Still one row: the failed upload neither deleted it nor added a second copy.
            assertEquals(1, c.getInt(0));
        }
    }
}
