/*
 * Checks that a component group created for a service session gets the new nile area extension
 * when its target id is in the configured target list. The test installs an env params provider
 * proxy and runs the official module's dependency injection. It then swaps the static target list
 * on ProxyNileAreaFeature by reflection and creates a minimal Page whose layout names
 * ServiceFeatureSet as its one extension. The open context proxy answers only getParam, which
 * carries the target id. The original list is restored in a finally block so later tests see it
 * unchanged.
 */
package com.taobao.message.official.feature.set;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.official.OfficialModule;
import com.taobao.message.official.feature.service.NewNileAreaFeature;
import com.taobao.message.official.feature.service.ProxyNileAreaFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** A service session's set of official features: a target listed for the new nile area gets it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeatureSetTest {

    /**
     * Minimal concrete AbsComponentGroup so that onCreate can run; the test never checks its fixed
     * name, version or child props.
     */
    public static class Page extends AbsComponentGroup<Object> {
        @NonNull
        @Override
        public String getName() {
            return "page";
        }

        @Override
        public int getVersion() {
            return 1;
        }

        @Override
        protected Object getChildProps(String componentName, Object parentProps) {
            return null;
        }
    }

    @Test
    public void targetListedForTheNewNileAreaGetsIt() throws Exception {
        // The provider proxy returns the Robolectric application for getApplication, 0 for int
        // methods, false for boolean methods and null for everything else, so injectDependencies
        // has an environment to read.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        OfficialModule.injectDependencies();
        // the remote config's target list (useResContainerTargetIds); the config stand-in only gives defaults
        Field targets = ProxyNileAreaFeature.class.getDeclaredField("mTargets");
        targets.setAccessible(true);
        // Kept so the finally block can put it back; get(null) works because mTargets is static,
        // so without the restore the swapped list would reach other tests in the same JVM.
        Object configured = targets.get(null);
        JSONArray listed = new JSONArray();
        listed.add("svc-1");
        // The list now holds only svc-1, the same id the open context passes as targetId below.
        targets.set(null, listed);
        try {
            Bundle param = new Bundle();
            param.putString("targetId", "svc-1");
            // Every OpenContext method except getParam answers null, so the page sees only the
            // Bundle holding targetId.
            OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                    (p, m, a) -> "getParam".equals(m.getName()) ? param : null);
            // the service session's layout lists the service set on its layer
            ComponentInfo info = new ComponentInfo();
            // A JSON array holding one name; the assertion expects this set to expand into
            // NewNileAreaFeature because the target is listed.
            info.extensions = "[\"" + ServiceFeatureSet.NAME + "\"]";
            Page page = new Page();
            page.onCreate(new RuntimeContext(open, info));

            // The message argument prints the actual extension names if the check fails.
            assertTrue(page.getExtensionNames().toString(), page.getExtensionNames().contains(NewNileAreaFeature.NAME));
        } finally {
            targets.set(null, configured);
        }
    }
}
