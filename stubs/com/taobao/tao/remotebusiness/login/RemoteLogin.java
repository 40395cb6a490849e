// Stand-in for the mtop SDK's com.taobao.tao.remotebusiness.login.RemoteLogin: the sign-in hook of each Mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

public class RemoteLogin {
    private static final Map<Mtop, IRemoteLogin> LOGINS = new ConcurrentHashMap<>();

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        if (mtop != null && login != null) {
            LOGINS.put(mtop, login);
        }
    }

    public static IRemoteLogin getLogin(Mtop mtop) {
        return mtop == null ? null : LOGINS.get(mtop);
    }

    /** Whether the instance's sign-in hook has a valid session (userInfo names an account; one account here). */
    public static boolean isSessionValid(Mtop mtop, String userInfo) {
        IRemoteLogin login = getLogin(mtop);
        return login != null && login.isSessionValid();
    }
}
