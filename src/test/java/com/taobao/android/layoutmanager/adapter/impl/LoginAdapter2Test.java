/*
 * Checks that a fresh login adapter reports no valid session and no user id. It then checks that
 * login broadcasts become result codes for a registered listener and stop reaching it after it is
 * unregistered.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.LoginAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginAdapter2Test {

    @Test
    public void loginBroadcastsBecomeResultCodesUntilUnregistered() {
        LoginAdapter2 adapter = new LoginAdapter2();
        assertFalse(adapter.isSessionValid());
        assertNull(adapter.getUserInfo().userId);

        List<Integer> results = new ArrayList<>();
        LoginAdapter.LoginListener listener = results::add;
        adapter.registerListener(listener);
        LoginBroadcastHelper.sendLoginBroadcast(LoginAction.NOTIFY_LOGIN_CANCEL);
        LoginBroadcastHelper.sendLoginBroadcast(LoginAction.NOTIFY_LOGIN_SUCCESS);
        // Broadcasts are delivered when the main looper runs, so both are handled here while the
        // listener is still registered.
        ShadowLooper.idleMainLooper();
        adapter.unregisterListener(listener);
        LoginBroadcastHelper.sendLoginBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
        ShadowLooper.idleMainLooper();
        // Cancel, sent first, yields 3 and success yields 1; the failure sent after unregistering
        // adds nothing.
        assertEquals(java.util.Arrays.asList(3, 1), results);
    }
}
