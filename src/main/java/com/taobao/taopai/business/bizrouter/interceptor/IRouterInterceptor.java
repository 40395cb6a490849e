package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

/**
 * A check registered with {@link InterceptorEngine} under a page and action name; it runs before
 * that route is taken and says whether to stop it and whether later interceptors still run.
 */
public interface IRouterInterceptor {

    InterceptorResult execute(Activity activity, Bundle bundle);
}
