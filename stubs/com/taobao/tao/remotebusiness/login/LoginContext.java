// Stand-in for the mtop SDK's signed-in session (com.taobao.tao.remotebusiness.login.LoginContext): the
// session id, user id and nick a sign-in hook hands out.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
