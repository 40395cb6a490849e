/*
 * Gives the push SDK the logged-in user: each getUserInfo call builds a new UserInfo from Login's
 * user id and nickname.
 */
package com.taobao.live4anchor.live;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_push.common.IUserConfig;
import com.taobao.pelrerix_push.common.UserInfo;

public class UserConfig implements IUserConfig {
    @Override
    public UserInfo getUserInfo() {
        UserInfo userinfo = new UserInfo();
        userinfo.mUserId = Login.getUserId();
        userinfo.mUserNick = Login.getNick();
        return userinfo;
    }
}
