/*
 * Tests TCrashProxy.initialize, which copies the crash reporter's Configuration options into the
 * global tcrash Configuration. Options with a null value are skipped. A crash listener set before
 * initialize must not throw. ProcessName reports the app's package name.
 */
package com.alibaba.motu.crashreporter3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TCrashProxyTest {

    @Test
    public void initializeCopiesTheReporterOptionsAndSkipsEmptyOnes() {
        TCrashProxy proxy = new TCrashProxy();
        // before initialize a listener is dropped without error
        proxy.setCrashCaughtListener((thread, throwable) -> null);

        Configuration configuration = new Configuration();
        configuration.add(new Options.Option("tcrash.test.enable", true));
        // This option's value is null, so the copy should skip it.
        configuration.add(new Options.Option("tcrash.test.empty", null));
        // Copies the options into the singleton returned by
        // com.taobao.android.tcrash.config.Configuration.instance().
        proxy.initialize(RuntimeEnvironment.getApplication(), "id", "secret", "1.0", "ch", configuration);

        com.taobao.android.tcrash.config.Configuration global = com.taobao.android.tcrash.config.Configuration.instance();
        assertEquals(true, global.get("tcrash.test.enable"));
        // The null option was not copied, so the global lookup returns null.
        assertNull(global.get("tcrash.test.empty"));
        // Under Robolectric the default process name is the package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), proxy.ProcessName());
    }
}
