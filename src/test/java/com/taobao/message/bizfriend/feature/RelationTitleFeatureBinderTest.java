/*
 * Registers a proxy IDataSDKServiceFacade for account acc1 under im_cc in GlobalContainer, then
 * runs InjectHelper.injectService on two RelationTitleFeature instances. The acc1 feature must get
 * mRxProfileService filled. The acc2 feature, with nothing registered, must keep null.
 */
package com.taobao.message.bizfriend.feature;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;

/** A feature's @RxService field is filled by its binder from the account's im_cc data services. */
public class RelationTitleFeatureBinderTest {

    @After
    public void tearDown() {
        // Unregisters the facade so the singleton container does not carry acc1's entry into other
        // tests.
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "acc1", "im_cc");
    }

    @Test
    public void profileServiceComesFromTheAccountsDataServices() {
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "acc1", "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> null));
        RelationTitleFeature feature = new RelationTitleFeature();
        InjectHelper.injectService(feature, "acc1");
        assertNotNull(feature.mRxProfileService);

        RelationTitleFeature other = new RelationTitleFeature();
        InjectHelper.injectService(other, "acc2");
        assertNull(other.mRxProfileService);
    }
}
