/*
 * Routes every navigation through Nav after tagging the URL with fromLiveRoom=1, giving a single
 * registered interceptor first refusal. Each variant tags a non-empty URL and passes the
 * interceptor the request code and flags, with 0 where the call has none. If the interceptor
 * returns true, navigation stops. Only one interceptor is held at a time.
 */
package com.taobao.live4anchor.adapterImpl.nav;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.taolive.sdk.adapter.nav.INavAdapter;
import com.taobao.taolive.sdk.adapter.nav.INavInterceptor;

public class CameraManualFocusCompat implements INavAdapter {

  /**
   * Single slot; adding another replaces the previous one.
   */
  private INavInterceptor interceptor = null;

  @Override
  public void nav(Context context, String url, Bundle bundle) {
    if (!TextUtils.isEmpty(url)) {
      url = appendFlag(url, "fromLiveRoom=1");
    }

    if (interceptor != null) {
      if (interceptor.onNavIntercept(context, url, bundle, 0, 0)) {
        return;
      }
    }

    Nav.a(context).b(bundle).b(url);
  }

  @Override
  public void navForResult(Context context, String url, Bundle bundle, int requestCode) {
    if (!TextUtils.isEmpty(url)) {
      url = appendFlag(url, "fromLiveRoom=1");
    }

    if (interceptor != null) {
      if (interceptor.onNavIntercept(context, url, bundle, requestCode, 0)) {
        return;
      }
    }
    // Apart from using nav instead of navForResult, the method below behaves identically.
    Nav.a(context).a(requestCode).b(bundle).b(url);
  }

  @Override
  public void nav(Context context, String url, Bundle bundle, int requestCode) {
    if (!TextUtils.isEmpty(url)) {
      url = appendFlag(url, "fromLiveRoom=1");
    }

    if (interceptor != null) {
      if (interceptor.onNavIntercept(context, url, bundle, requestCode, 0)) {
        return;
      }
    }

    Nav.a(context).a(requestCode).b(bundle).b(url);
  }

  @Override
  public void nav(Context context, String url, Bundle bundle, int requestCode, int flags) {
    if (!TextUtils.isEmpty(url)) {
      url = appendFlag(url, "fromLiveRoom=1");
    }

    if (interceptor != null) {
      if (interceptor.onNavIntercept(context, url, bundle, requestCode, flags)) {
        return;
      }
    }

    // Only this variant applies flags to the Nav call.
    Nav.a(context).b(flags).a(requestCode).b(bundle).b(url);
  }

  @Override
  public void addNavInterceptor(INavInterceptor interceptor) {
    this.interceptor = interceptor;
  }

  @Override
  public void removeNavInterceptor(INavInterceptor interceptor) {
    // Clears whichever interceptor is set, whether or not it matches the argument.
    this.interceptor = null;
  }

  /**
   * "p" becomes "p?fromLiveRoom=1", "p?" becomes "p?fromLiveRoom=1", and "p?a=1" becomes
   * "p?a=1&fromLiveRoom=1". An existing flag is not checked, so re-tagging a URL duplicates it.
   */
  private String appendFlag(String url, String query) {
    int queryIndex = url.indexOf("?");
    int lastIndex = url.length() - 1;

    if (queryIndex >= 0) {
      if (lastIndex == queryIndex) {
        return url + query;
      } else {
        return url + "&" + query;
      }
    } else {
      return url + "?" + query;
    }
  }
}
