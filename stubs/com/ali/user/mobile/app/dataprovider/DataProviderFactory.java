// Stand-in for the sign-in SDK's com.ali.user.mobile.app.dataprovider.DataProviderFactory: the context the SDK
// runs in, the running Application.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.tao.Globals;

public class DataProviderFactory {
    public static Context getApplicationContext() {
        return Globals.getApplication();
    }
}
