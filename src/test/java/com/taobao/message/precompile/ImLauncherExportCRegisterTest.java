/*
 * Checks two ways a docking layer class is found by name. In the first, the register puts three
 * layer classes into the shared ClassPool, and the export service answers the same names. In the
 * second, ServiceHubTransformer finds a layer through the application even after the pool has been
 * emptied. Both tests call removeAll first, because ClassPool.instance() is process-wide and would
 * otherwise carry entries between tests.
 */
package com.taobao.message.precompile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.live4anchor.push.message.docking.ComponentLayer;
import com.taobao.live4anchor.push.message.docking.GroupComponentLayer;
import com.taobao.live4anchor.push.message.docking.VirtualGroupCategoryComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class ImLauncherExportCRegisterTest {

    @Test
    public void registerPutsTheDockingLayersUnderTheNamesTheServiceAnswers() {
        ClassPool.instance().removeAll();
        ImLauncherExportCRegister.register();
        ImLauncherExportCService service = new ImLauncherExportCService();
        String[] names = {ComponentLayer.NAME, GroupComponentLayer.NAME, VirtualGroupCategoryComponent.NAME};
        Class[] layers = {ComponentLayer.class, GroupComponentLayer.class, VirtualGroupCategoryComponent.class};
        // names and layers are parallel arrays: entry i of one is the name under which entry i of
        // the other must be found, both in the pool and through the service.
        for (int i = 0; i < names.length; i++) {
            assertEquals(layers[i], ClassPool.instance().get(names[i]));
            assertEquals(layers[i], service.getClassByName(names[i]));
        }
        // A name outside the three registered ones gets null from the service.
        assertNull(service.getClassByName("layer.message.component.category"));
    }

    @Test
    public void theManifestsExportServiceAnswersALayerTheClassPoolLacks() {
        // The service hub finds the layer through the export services the manifest declares.
        ClassPool.instance().removeAll();
        // Observable.just feeds the one name through the transformer, and blockingFirst waits for
        // the first class it emits.
        Class<? extends IComponentized> found = Observable.just(GroupComponentLayer.NAME)
                .compose(new ServiceHubTransformer<IComponentized>(RuntimeEnvironment.getApplication()))
                .blockingFirst();
        assertEquals(GroupComponentLayer.class, found);
    }
}
