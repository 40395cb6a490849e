/*
 * Drives the message kit's ConfigManager in two stages. A new instance with only a log adapter
 * makes check() throw; the shared instance then gets log, pin-yin, environment, login and
 * file-upload adapters and passes check(). After that, Env reports the provider's TTID and
 * Coordinator runs one task through doTask and one through doBackGroundTask.
 */
package com.taobao.msg.messagekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.taobao.msg.messagekit.adapter.EnvParamsProvider;
import com.taobao.msg.messagekit.adapter.LoginAdapter;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.msg.messagekit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The message kit's adapters as an init job sets them: check() names the first one missing, then
 * fills in the executor, and a task runs on the kit's background pool.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageKitConfigManagerTest {
    @Test
    public void checkNamesMissingAdapterThenTasksRunOnDefaultPool() throws Exception {
        // A new ConfigManager, not the shared one, takes the failing check, so the shared instance
        // is only touched by the full setup below.
        ConfigManager cm = new ConfigManager();
        cm.setLogAdapter((pri, tag, msg) -> { });
        try {
            cm.check();
            fail();
        } catch (RuntimeException e) {
            // With only the log adapter set, the exception message names pinYinAdapter.
            assertEquals("pinYinAdapter is null", e.getMessage());
        }

        ConfigManager kit = ConfigManager.getInstance();
        kit.setLogAdapter((pri, tag, msg) -> { });
        // An identity lambda is enough for the pin-yin adapter here.
        kit.setPinYinAdapter(name -> name);
        kit.setEnvParamsProvider(new EnvParamsProvider() {
            public boolean isDebug() { return false; }
            public long getBizCode() { return 0; }
            public String getTTID() { return "ttid"; }
            public String getAppKey() { return "key"; }
            public Application getApplication() { return null; }
            public boolean isAppBackGround() { return false; }
        });
        kit.setLoginAdapter(new LoginAdapter() {
            public String getNick() { return null; }
            public String getUserId() { return null; }
            public boolean checkSessionValid() { return false; }
            public void login(boolean needUI) { }
            public String getSid() { return null; }
        });
        // The upload provider reports error code -1 with the path and never uploads anything.
        kit.setFileUploadProvider((type, path, listener) -> listener.onError("-1", path));
        kit.check();
        // Env.getTTID returns the provider's ttid, so Env reads from the shared instance
        // configured above.
        assertEquals("ttid", Env.getTTID());

        // The latch starts at 2; each task's execute counts it down once.
        CountDownLatch done = new CountDownLatch(2);
        Coordinator.doTask(new MsgRunnable() {
            @Override
            public void execute() { done.countDown(); }
        });
        Coordinator.doBackGroundTask(new MsgRunnable() {
            @Override
            public void execute() { done.countDown(); }
        });
        // await waits up to 5 seconds and returns false on timeout, so the test fails if either
        // task never runs.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
