/*
 * Customizes the login library's default app provider. The constructor overrides inherited fields
 * for app identity, the SSO and password guides, the SSO key and the login theme.
 * getMaxSessionSize returns 5.
 */
package com.taobao.live4anchor.login2;

import com.taobao.live4anchor.R;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class LoginAppProvider extends DefaultTaobaoAppProvider {

    public LoginAppProvider() {
        // The parent constructor runs first, so the assignments below replace whatever values it
        // set.
        super();
        isTaobaoApp = false;
        needAlipaySsoGuide = true;
        needTaobaoSsoGuide = true;
        needPwdGuide = true;
        alipaySsoDesKey = "YOUR_ALIPAY_SSO_KEY";
        loginStyle = R.style.AppLoginTheme;
    }

    @Override
    public int getMaxSessionSize() {
        return 5;
    }
}
