// Stand-in for the sign-in SDK's single sign-on launcher com.taobao.android.sso.v2.launch.SsoLogin: sign-on through
// the Taobao app is possible only when that app is installed.
package com.taobao.android.sso.v2.launch;

import android.content.Context;
import android.content.pm.PackageManager;

public class SsoLogin {
    public static boolean isSupportTBSsoV2(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
