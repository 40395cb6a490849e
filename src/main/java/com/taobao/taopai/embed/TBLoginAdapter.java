/*
 * Reads the user id from the Login library on each call, and login() starts its sign-in flow.
 */
package com.taobao.taopai.embed;

import com.taobao.login4android.api.Login;
import com.taobao.taopai.common.ITPLoginAdapter;

public class TBLoginAdapter implements ITPLoginAdapter {

    public TBLoginAdapter() {
        // Touches Login on construction so that creation fails when the Login library cannot be
        // used.
        Login.getUserId();
    }

    @Override
    public String getUserId  () {
        return  Login.getUserId();
    }

    @Override
    public void login() {
        Login.login(true);
    }
}
