// Stand-in for the mtop SDK's SSR sign-in hook mtopsdk.ssrcore.login.SsrLoginImpl. No sign-in service stands behind
// it: nobody is ever signed in.
package mtopsdk.ssrcore.login;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.LoginContext;

public class SsrLoginImpl implements IRemoteLogin {
    private static volatile SsrLoginImpl instance;

    public static synchronized SsrLoginImpl getSsrLoginImpl(Context context, String instanceId) {
        if (instance == null) {
            instance = new SsrLoginImpl();
        }
        return instance;
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    @Override
    public LoginContext getLoginContext() {
        return null;
    }
}
