/*
 * Navigates to pages by URL with an optional Bundle. Variants add a request code, a request code
 * plus a flag, or a for-result mode. INavInterceptor instances can be added and removed to hook
 * into these jumps.
 */
package com.taobao.taolive.sdk.adapter.nav;

import android.content.Context;
import android.os.Bundle;

public interface INavAdapter {

    /**
     * 页面跳转
     */
    public void nav(Context context, String url, Bundle bundle);

    /**
     * 页面跳转
     */
    public void nav(Context context, String url, Bundle bundle, int requestCode);

    /**
     * 页面跳转
     */
    public void nav(Context context, String url, Bundle bundle, int requestCode, int flag);

    /**
     * 页面跳转
     */
    public void navForResult(Context context, String url, Bundle bundle, int requestCode);

    /**
     * 添加拦截
     */
    public void addNavInterceptor(INavInterceptor interceptor);

    /**
     * 删除拦截
     */
    public void removeNavInterceptor(INavInterceptor interceptor);

}
