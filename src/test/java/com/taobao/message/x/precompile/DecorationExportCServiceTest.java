/*
 * Checks that ServiceHubTransformer resolves the name "component.mpm.topResource" to
 * FrameComponent. The class pool is cleared first so that no earlier registration can answer the
 * lookup, and blockingFirst waits for the single class the transformed Observable emits.
 */
package com.taobao.message.x.precompile;

import static org.junit.Assert.assertEquals;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.x.decoration.operationarea.frame.FrameComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class DecorationExportCServiceTest {

    @Test
    public void theServiceHubFindsTheTopResourceFrameByItsName() {
        // With an empty class pool, the name comes from the export service the manifest declares.
        ClassPool.instance().removeAll();
        Class<? extends IComponentized> found = Observable.just("component.mpm.topResource")
                .compose(new ServiceHubTransformer<IComponentized>(RuntimeEnvironment.getApplication()))
                .blockingFirst();
        assertEquals(FrameComponent.class, found);
    }
}
