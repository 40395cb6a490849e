/*
 * Checks that UserIdProviderFactory.create returns the login-backed provider, and that its name is
 * the user id the login API reports at that moment.
 */
package com.taobao.taopai.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.login4android.api.Login;
import com.taobao.taopai.services.Identifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserIdProviderFactoryTest {

    @Test
    public void loginProviderNamesTheSignedInUser() {
        Identifier id = UserIdProviderFactory.create();
        assertTrue(id instanceof LoginUserIdProvider);
        assertEquals(Login.getUserId(), id.getName());
    }
}
