/*
 * Answers ConfigProvider calls from the static Login session: two values come from the logged-in
 * user, and the debug flag comes from session validity.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.gardelix.framework.services.playback.ConfigProvider;
import com.taobao.login4android.Login;

public class UserAdapter implements ConfigProvider {
    @Override
    public String getAppKey() {
        return Login.getUserId();
    }

    @Override
    public String getAppSecret() {
        return Login.getNick();
    }

    @Override
    public boolean isDebug() {
        return Login.checkSessionValid();
    }
}
