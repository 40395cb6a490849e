/*
 * Checks LayoutSyncManager's lookup order for unit center layouts. setUp installs a proxy env
 * provider and a proxy IUnitCenterService that records the list passed to
 * checkDownloadDinamicXTemplates. The first test serves a sync page through the mtop.responses
 * directory and runs checkSync. It polls until the download list is recorded and syncing has
 * stopped, then checks the model, the stored timestamps and the stored layout. The second test
 * stores unparseable JSON and expects the built-in layout instead, and null for an id that has no
 * layout.
 */
package com.taobao.unit.center.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;
import com.taobao.unit.center.sync.syncable.LayoutSyncable;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The unit center's layouts: synced from the server page by page, else stored, else built in. */
@RunWith(RobolectricTestRunner.class)
public class LayoutSyncManagerTest {
    /**
     * The layout list the proxy IUnitCenterService received. It stays null until the sync hands
     * one over, which is what the wait loop polls.
     */
    private List<?> downloaded;

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // online environment (type 0), as the app's provider answers
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        // Registering a proxy captures the templates to download without downloading anything.
        // Every method returns null.
        DelayInitContainer.getInstance().register(IUnitCenterService.class, (IUnitCenterService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IUnitCenterService.class}, (p, m, a) -> {
                    if ("checkDownloadDinamicXTemplates".equals(m.getName())) {
                        // The first argument of checkDownloadDinamicXTemplates is the layout list.
                        downloaded = (List<?>) a[0];
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.responses");
        ConfigManager.getInstance().setEnvParamsProvider(null);
        // Both registrations are reset so other tests do not reuse these proxies.
        DelayInitContainer.getInstance().register(IUnitCenterService.class, null);
    }

    @Test
    public void aSyncedPageIsStoredAndServedBeforeTheBuiltInLayout() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.alimp.bentley.layout.sync";
        // One group, base, with next false, so this single page ends the sync. Its one layout is
        // tbmessage 23046, with layoutType 3 and version 2.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"layouts\":[{\"group\":\"base\",\"timestamp\":1700000000000,\"next\":false,\"layoutList\":"
                + "[{\"group\":\"base\",\"nameSpace\":\"tbmessage\",\"layoutId\":\"23046\",\"layoutType\":3,"
                + "\"layoutData\":\"{}\",\"version\":2}]}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        LayoutSyncManager manager = LayoutSyncManager.Companion.getInstance();
        // The sync runs in the background, so the loop below waits for it.
        manager.checkSync();
        // Up to 300 rounds of 10 ms, about three seconds, leaving as soon as the list is captured
        // and syncing has ended. Each round also idles the main looper, so work posted there can
        // run.
        for (int i = 0; i < 300 && (downloaded == null || LayoutSyncable.getInstance().isSyncing().get()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The synced layout, type 3, is expected to be served.
        UnitCenterLayoutInfoModel model = manager.getLayoutInfoModel("tbmessage", "23046");
        assertEquals(3, model.layoutType);
        // The page holds one layout, so there is one entry to download.
        assertEquals(1, downloaded.size());
        // The page's timestamp is saved under a key starting with the group name base, and it is
        // also kept as the local incremental timestamp.
        assertEquals(1700000000000L, SharedPreferencesUtil.getLongSharedPreference("base_updateTimeV2", 0));
        assertEquals(1700000000000L, LayoutSyncable.getInstance().getLocalIncTimeStamp());
        // Each layout is stored under nameSpace_layoutId, here tbmessage_23046.
        assertNotNull(SharedPreferencesUtil.getStringSharedPreference("tbmessage_23046"));
    }

    @Test
    public void aCorruptStoredLayoutFallsBackToTheBuiltInOne() {
        // The string stored under tbmessage_23043 is not valid JSON.
        SharedPreferencesUtil.addStringSharedPreference("tbmessage_23043", "{not json");
        UnitCenterLayoutInfoModel model = LayoutSyncManager.Companion.getInstance().getLayoutInfoModel("tbmessage", "23043");
        // A model still comes back, with layoutId 23043 and layoutType 0, which is the built-in
        // layout.
        assertEquals("23043", model.layoutId);
        assertEquals(0, model.layoutType);
        // There is neither a stored nor a built-in layout for 99999, so the lookup gives null.
        assertNull(LayoutSyncManager.Companion.getInstance().getLayoutInfoModel("tbmessage", "99999"));
    }
}
