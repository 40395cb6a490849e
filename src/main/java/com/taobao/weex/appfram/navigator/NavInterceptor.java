/*
 * Two hooks, each given an activity and a page name and returning a boolean.
 */
package com.taobao.weex.appfram.navigator;

import android.app.Activity;

public interface NavInterceptor {
  boolean canNavigate(Activity context, String pageName);

  boolean intercept(Activity context, String pageName);
}
