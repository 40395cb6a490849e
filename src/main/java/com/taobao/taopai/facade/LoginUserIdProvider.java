/*
 * Identifier that reads the login user id on every getName call; the constructor's discarded
 * lookup lets any failure reach UserIdProviderFactory.
 */
package com.taobao.taopai.facade;

import com.taobao.login4android.api.Login;
import com.taobao.taopai.services.Identifier;

public class LoginUserIdProvider implements Identifier {

    public LoginUserIdProvider() {
        Login.getUserId();
    }

    @Override
    public String getName() {
        return Login.getUserId();
    }
}
