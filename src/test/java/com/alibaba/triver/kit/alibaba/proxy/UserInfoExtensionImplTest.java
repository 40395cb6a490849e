/*
 * Initializes the SDK, sets an environment proxy answering AliApp, takes the Mtop instance named
 * INNER, and creates the IUserInfoExtension from its extension point. Each test installs a sign-in
 * hook on that instance. A stub with a valid session exposes sid, user id and nick. The SSR
 * sign-in with no session gives not signed in, an empty sid and nick, and a null user id.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.TRiverSDK;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.ssrcore.login.SsrLoginImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kit's signed-in user, read from the sign-in hook of the host group's Mtop instance; TRiverSDK.init
 * registers it at its extension point, where the tools screen reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoExtensionImplTest {

    private IUserInfoExtension user;
    private Mtop mtop;

    @Before
    public void setUp() {
        TRiverSDK.init(RuntimeEnvironment.getApplication(), false);
        RVProxy.set(IEnvProxy.class, () -> "AliApp");
        mtop = Mtop.instance("INNER", RuntimeEnvironment.getApplication());
        // Created after init, which registers the implementation at this extension point.
        user = ExtensionPoint.as(IUserInfoExtension.class).create();
    }

    @Test
    public void signedInSessionGivesItsIds() {
        final LoginContext session = new LoginContext();
        session.sid = "sid-1";
        session.userId = "2200";
        session.nickname = "anchor";
        // The hook is set on the same instance the extension reads, so its session feeds the
        // asserts: userId to getUserId, sid to getSid, nickname to getNick.
        RemoteLogin.setLoginImpl(mtop, new IRemoteLogin() {
            @Override
            public boolean isSessionValid() {
                return true;
            }

            @Override
            public LoginContext getLoginContext() {
                return session;
            }
        });
        assertTrue(user.isLogin());
        assertEquals("2200", user.getUserId());
        assertEquals("sid-1", user.getSid());
        assertEquals("anchor", user.getNick());
    }

    @Test
    public void withoutSessionSidAndNickAreEmptyAndUserIdNull() {
        // No session is set up, so these asserts show the extension's fallback values.
        RemoteLogin.setLoginImpl(mtop, SsrLoginImpl.getSsrLoginImpl(RuntimeEnvironment.getApplication(), "ssr"));
        assertFalse(user.isLogin());
        assertNull(user.getUserId());
        assertEquals("", user.getSid());
        assertEquals("", user.getNick());
    }
}
