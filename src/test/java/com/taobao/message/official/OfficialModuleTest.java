/*
 * Installs a proxy env-params provider that answers the application for getApplication, 0 for int
 * methods, false for boolean methods and null otherwise. It then empties the ClassPool and runs
 * OfficialModule.injectDependencies. The checks cover the two layer classes placed in the pool and
 * the feature object placed in the extension manager.
 */
package com.taobao.message.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.official.feature.LastViewTipFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class OfficialModuleTest {

    @Test
    public void injectingTheModuleRegistersTheOfficialLayersAndFeatures() {
        // online environment (type 0): the profile title feature reads it when its class loads
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        // Emptying the pool first means the classes found below can only come from this injection.
        ClassPool.instance().removeAll();
        OfficialModule.injectDependencies();
        assertEquals(OfficialFeedLayer.class, ClassPool.instance().get(OfficialFeedLayer.NAME));
        // The multi-chat layer is looked up by its literal key.
        assertEquals(OfficialMultiChatLayer.class, ClassPool.instance().get("layer.key.mpm.muti.chat"));
        // The extension manager holds a LastViewTipFeature instance under its name, not a class.
        assertTrue(ComponentExtensionManager.instance().getExtension(LastViewTipFeature.NAME) instanceof LastViewTipFeature);
    }
}
