/*
 * Verifies that OfficialDataMerger.merge still emits a MergeData when the relation service ends
 * its callback with onComplete and never calls onData. A relation service proxy completes whatever
 * DataCallback it receives as its last argument. A data SDK facade proxy hands that relation
 * service out and is registered in GlobalContainer under account acc1 and type im_cc, the same
 * account the merger is built with. tearDown unregisters the facade after each test.
 */
package com.taobao.message.official.platform;

import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The official feed's merge still emits once when the relation lookup completes without data. */
@RunWith(RobolectricTestRunner.class)
public class OfficialDataMergerTest {

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "acc1", "im_cc");
    }

    @Test
    public void relationLookupThatAnswersNothingStillGivesMergeData() {
        IRelationServiceFacade relations = (IRelationServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRelationServiceFacade.class}, (p, m, a) -> {
                    // Any call whose last argument is a DataCallback is completed at once with no
                    // data; every other call just returns null.
                    if (a != null && a[a.length - 1] instanceof DataCallback) {
                        ((DataCallback<?>) a[a.length - 1]).onComplete();
                    }
                    return null;
                });
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "acc1", "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class},
                        (p, m, a) -> "getRelationService".equals(m.getName()) ? relations : null));
        Message message = new Message();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", "u1");
        message.setOriginalData(data);

        // The timeout makes a merge that never emits fail after five seconds instead of blocking
        // the test forever.
        OfficialDataMerger.MergeData merged = new OfficialDataMerger("acc1")
                .merge(Collections.singletonList(message)).timeout(5, TimeUnit.SECONDS).blockingFirst();

        // With no data answered, both collections come back empty rather than null, since isEmpty
        // is called on them directly.
        assertTrue(merged.relations.isEmpty());
        assertTrue(merged.msgCode2Relation.isEmpty());
    }
}
