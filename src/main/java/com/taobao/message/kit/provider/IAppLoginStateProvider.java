/*
 * Host hook to log a user in, request a token through a callback, and read login status, sid and
 * uid.
 */
package com.taobao.message.kit.provider;

import com.taobao.message.kit.callback.CallBack;

public interface IAppLoginStateProvider {
    public void login(String userId, boolean auto_login);

    public void applyToken(String accountId, CallBack callBack);

    public boolean isLogin(String userId);

    public String getSid(String userId);

    public String getUid();
}
