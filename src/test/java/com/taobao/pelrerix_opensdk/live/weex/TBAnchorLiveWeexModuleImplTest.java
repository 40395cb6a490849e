/*
 * Shadows the weex class k so that its method a, instead of running, stores its instance id,
 * callback id and data in a static list. The test then calls
 * TBAnchorLiveWeexModuleImpl.getUserLoginInfo and inspects the single reply recorded.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.k;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Config registers the nested shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TBAnchorLiveWeexModuleImplTest.ShadowBridge.class)
public class TBAnchorLiveWeexModuleImplTest {

    /** Records each reply that goes to a page's script callback. */
    @Implements(value = k.class, isInAndroidSdk = false)
    public static class ShadowBridge {
        /**
         * Static because Robolectric creates the shadow instances itself; the list therefore
         * outlives each test.
         */
        static final List<Object[]> replies = new ArrayList<>();

        @Implementation
        protected void a(String instanceId, String callbackId, Map<String, ?> data) {
            replies.add(new Object[]{instanceId, callbackId, data});
        }
    }

    /** The stand-in session is never valid, so this is a logged-out user. */
    @Test
    public void loggedOutUserGetsTheFlagWithoutInfo() {
        // Cleared first so that only this call's replies are counted.
        ShadowBridge.replies.clear();
        WXSDKInstance instance = new WXSDKInstance();

        new TBAnchorLiveWeexModuleImpl().getUserLoginInfo(instance, "cb1");

        // getUserLoginInfo must reply exactly once.
        assertEquals(1, ShadowBridge.replies.size());
        Object[] reply = ShadowBridge.replies.get(0);
        // The reply is addressed to this instance's id and to the callback id passed in, cb1.
        assertEquals(instance.getInstanceId(), reply[0]);
        assertEquals("cb1", reply[1]);
        Map<?, ?> data = (Map<?, ?>) reply[2];
        // isLogin is the string false rather than a Boolean, and no info entry is added.
        assertEquals("false", data.get("isLogin"));
        assertFalse(data.containsKey("info"));
    }
}
