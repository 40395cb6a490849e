package com.taobao.message.launcher.login;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginService;

import java.util.HashMap;

/**
 * The BC channel's login: signs the account in and out through the message SDK's native login
 * service (LoginMgr) and tells the channel whether it is signed in. Without the native service
 * (no native library) nothing signs in and the channel stays logged out.
 */
public class BcPaasLoginServiceImpl extends BaseLoginServiceImpl {

    private volatile String mState = IDEL;

    public BcPaasLoginServiceImpl(String identifier, String channelType) {
        super(identifier, channelType);
        TAG = "BcPaasLoginServiceImpl";
    }

    @Override
    public void login(ILoginCallBack callBack) {
        LoginService loginService = LoginMgr.getInstance(mIdentifier, channelType).getLoginService();
        if (loginService == null) {
            MessageLog.e(TAG, "login: no login service " + mIdentifier + " " + channelType);
            mState = FAILED;
            return;
        }
        mState = LOGING;
        loginService.login(new HashMap<String, Object>());
    }

    @Override
    public void logout(ILogoutCallBack logoutCallBack) {
        LoginService loginService = LoginMgr.getInstance(mIdentifier, channelType).getLoginService();
        if (loginService != null) {
            loginService.logout(new HashMap<String, Object>(), null);
        }
        mState = LOG_OUT;
    }

    @Override
    public boolean isLogin() {
        return SUCCESS.equals(mState);
    }

    @Override
    public boolean isKickOff() {
        return KICK_OFF.equals(mState);
    }
}
