/*
 * Configures the login SDK's app provider for this anchor app: not the main Taobao app, all three
 * sign-in guides on, and the app's own login theme.
 */
package com.taobao.live4anchor.account;

import com.taobao.live4anchor.R;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class NTaobaoAppProvider extends DefaultTaobaoAppProvider {
    public NTaobaoAppProvider() {
        isTaobaoApp = false;
        needAlipaySsoGuide = true;
        needTaobaoSsoGuide = true;
        needPwdGuide=true;
        alipaySsoDesKey = "authlogin_taoliveanchor_android_aes128";
        loginStyle = R.style.AppLoginTheme;

    }

    @Override
    public int getMaxSessionSize() {
        // Caps the stored login sessions at five.
        return 5;
    }
}
