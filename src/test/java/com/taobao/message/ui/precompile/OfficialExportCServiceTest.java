/*
 * Checks that ServiceHubTransformer maps layer names to the official module's layer classes while
 * the class pool is empty.
 */
package com.taobao.message.ui.precompile;

import static org.junit.Assert.assertEquals;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.official.OfficialChatLayer;
import com.taobao.message.official.OfficialFeedLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class OfficialExportCServiceTest {

    @Test
    public void theServiceHubFindsTheOfficialLayersByTheirNames() {
        // With an empty class pool, the names come from the export service the manifest declares.
        ClassPool.instance().removeAll();
        // The transformer is applied with compose, so each name emitted upstream comes out as the
        // matching class; blockingFirst waits for that first result.
        ServiceHubTransformer<IComponentized> hub = new ServiceHubTransformer<>(RuntimeEnvironment.getApplication());
        assertEquals(OfficialFeedLayer.class, Observable.just(OfficialFeedLayer.NAME).compose(hub).blockingFirst());
        // This lookup uses the literal name string rather than a constant, so it also pins the
        // chat layer's registered name text.
        assertEquals(OfficialChatLayer.class, Observable.just("layer.message.official.chat").compose(hub).blockingFirst());
    }
}
