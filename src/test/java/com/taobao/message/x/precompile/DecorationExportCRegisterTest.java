package com.taobao.message.x.precompile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.x.decoration.operationarea.OperationAreaFeature;
import com.taobao.message.x.decoration.operationarea.cell.CellComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The register that DecorationModule runs first puts the decoration components in the class pool and
 * adds the chat extensions. (The module's own start then needs the message SDK's native config
 * manager, which no test has.)
 */
@RunWith(RobolectricTestRunner.class)
public class DecorationExportCRegisterTest {

    @Test
    public void registerPutsTheComponentsAndExtensions() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ClassPool.instance().removeAll();
        DecorationExportCRegister.register();

        assertEquals(CellComponent.class, ClassPool.instance().get("component.key.base.cell"));
        assertTrue(ComponentExtensionManager.instance().getExtension(OperationAreaFeature.NAME) instanceof OperationAreaFeature);
    }
}
