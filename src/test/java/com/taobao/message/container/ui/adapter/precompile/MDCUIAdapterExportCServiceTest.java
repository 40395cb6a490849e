/*
 * Empties the class pool, then checks that the service-hub transformer resolves three base keys to
 * their classes: the common layer, the weex layer and the weex component. Each key runs on its own
 * one-item stream.
 */
package com.taobao.message.container.ui.adapter.precompile;

import static org.junit.Assert.assertEquals;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.WeexLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class MDCUIAdapterExportCServiceTest {

    @Test
    public void theServiceHubFindsTheBaseKeysAChatFeatureAsksFor() {
        // With an empty class pool, the keys come from the export service the manifest declares.
        ClassPool.instance().removeAll();
        String[] names = {"layer.key.base.common", "layer.key.base.weex", "component.key.base.weex"};
        // Kept index-aligned with names, so classes[i] is the class expected for names[i].
        Class[] classes = {CommonLayer.class, WeexLayer.class, WeexComponent.class};
        for (int i = 0; i < names.length; i++) {
            // blockingFirst waits for the class the transformer resolves and throws if nothing is
            // emitted for the key.
            Class<? extends IComponentized> found = Observable.just(names[i])
                    .compose(new ServiceHubTransformer<IComponentized>(RuntimeEnvironment.getApplication()))
                    .blockingFirst();
            assertEquals(classes[i], found);
        }
    }
}
