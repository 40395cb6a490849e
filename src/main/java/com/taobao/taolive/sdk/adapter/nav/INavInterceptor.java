/*
 * Navigation hook that receives the context, event string, bundle, request code and flag.
 */
package com.taobao.taolive.sdk.adapter.nav;

import android.content.Context;
import android.os.Bundle;

public interface INavInterceptor {

    /**
     * 返回true，代表被拦截，则不要进行跳转
     */
    public boolean onNavIntercept(Context ctx, String event, Bundle data, int requestCode, int flag);
}
