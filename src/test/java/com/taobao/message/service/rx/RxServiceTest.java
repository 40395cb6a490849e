/*
 * Tests RxService.get, which builds an RxProfileService for an account id and type from the
 * IDataSDKServiceFacade registered in GlobalContainer. registerFacade installs a facade proxy
 * whose profile service answers listProfile synchronously through its callback, either with
 * onError or with onData followed by onComplete. The tests check three things: that data reaches
 * the subscriber, that an SDK failure becomes an RxIllegalStateException carrying the code and
 * message, and that an account with no facade gets null instead of a service. tearDown unregisters
 * the facade so one test's answer cannot reach the next.
 */
package com.taobao.message.service.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.rx.service.RxIllegalStateException;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

/** The profile service as an observable: the data SDK's callback answer reaches the subscriber. */
@RunWith(RobolectricTestRunner.class)
public class RxServiceTest {

    /**
     * Used for both registration and lookup; the no-facade test asks for a different id, so
     * nothing is registered for it.
     */
    private static final String ID = "rx-test-user";

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, ID, "im_cc");
    }

    /** A facade whose profile lookup answers through its callback with the given failure or data. */
    private static void registerFacade(String errorCode, List<Profile> data) {
        IProfileServiceFacade profile = (IProfileServiceFacade) Proxy.newProxyInstance(
                RxServiceTest.class.getClassLoader(), new Class[]{IProfileServiceFacade.class}, (p, m, args) -> {
                    if (m.getName().equals("listProfile")) {
                        // Relies on listProfile taking its callback as the third argument; the
                        // cast is unchecked.
                        DataCallback<List<Profile>> cb = (DataCallback<List<Profile>>) args[2];
                        if (errorCode != null) {
                            cb.onError(errorCode, "lookup failed", null);
                        } else {
                            // Data comes before completion, so blockingFirst receives the list
                            // before the stream ends.
                            cb.onData(data);
                            cb.onComplete();
                        }
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(
                RxServiceTest.class.getClassLoader(), new Class[]{IDataSDKServiceFacade.class},
                (p, m, args) -> m.getName().equals("getProfileService") ? profile : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, ID, "im_cc", facade);
    }

    @Test
    public void profileLookupDeliversTheFacadesData() {
        List<Profile> profiles = Collections.singletonList(new Profile());
        registerFacade(null, profiles);
        RxProfileService service = RxService.get(RxProfileService.class, ID, "im_cc");
        assertEquals(profiles, service.listProfile(Collections.emptyList(), null).blockingFirst());
    }

    @Test
    public void profileLookupFailureCarriesTheSdkCode() {
        registerFacade("NOT_FOUND", null);
        Throwable error = RxService.get(RxProfileService.class, ID, "im_cc")
                .listProfile(Collections.emptyList(), null).test().errors().get(0);
        assertTrue(error instanceof RxIllegalStateException);
        assertEquals("NOT_FOUND", ((RxIllegalStateException) error).getErrorCode());
        assertEquals("lookup failed", ((RxIllegalStateException) error).getErrorMsg());
    }

    @Test
    public void noFacadeGivesNoService() {
        // Nothing is registered under this id, so get yields null.
        assertNull(RxService.get(RxProfileService.class, "nobody", "im_cc"));
    }
}
