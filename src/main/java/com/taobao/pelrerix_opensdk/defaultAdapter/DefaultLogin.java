/*
 * Answers the framework's login queries for user id, nickname and session validity by delegating
 * each one straight to the static methods of Login.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.adapter.login.ILogin;
import com.taobao.login4android.Login;

public class DefaultLogin implements ILogin {

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }

}
