/*
 * Boots TemplateSyncManagerV2 under Robolectric and checks what initCache alone yields: layout id,
 * namespace and layout style for known template ids, with no sync run. The environment provider is
 * a dynamic proxy that returns the Application for getApplication, 0 for any int getter, false for
 * any boolean getter and null for everything else. It is installed before the manager is fetched
 * and initialised. It is cleared at the end because ConfigManager is a process-wide singleton that
 * later tests share.
 */
package com.taobao.unit.center.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.unit.center.data.UnitCenterTemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** A message template id names its layout from the built-in table before any sync answered. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSyncManagerV2Test {

    @Test
    public void builtInTemplatesNameTheirLayoutAndStyle() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // online environment (type 0), not debug
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        TemplateSyncManagerV2 manager = TemplateSyncManagerV2.Companion.getInstance();
        manager.initCache();

        UnitCenterTemplateData data = manager.getTemplateDataModel(101);
        assertEquals("23042", data.layoutId);
        assertEquals("tbmessage", data.nameSpace);
        // getLayoutStyle takes the raw template data rather than the model, so each style is read
        // through getTemplateData.
        assertEquals("bubble", manager.getLayoutStyle(manager.getTemplateData(101)));
        assertEquals("card", manager.getLayoutStyle(manager.getTemplateData(106)));
        // An unknown template has no data yet: the caller degrades.
        assertTrue(manager.getTemplateData(777777).isEmpty());
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }
}
