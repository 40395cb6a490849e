/*
 * Opens URLs requested by Weex pages, first through in-app navigation on a trimmed, rewritten URI,
 * then falling back to a system VIEW intent when that navigation fails.
 */
package com.taobao.live4anchor.weex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class WeexUrlOpener implements com.alibaba.aliweex.adapter.e {

  @Override
  public void openURL(final Context context, final String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    boolean navResult = false;
    // Any exception from rewriting or navigating is swallowed and counts as a failed navigation,
    // so the intent fallback runs.
    try {
      navResult = Nav.from(SystemUtils.sApplication).toUri(
          WeexUrlBuilder.rewriteUri(Uri.parse(url.trim())));
    } catch (Exception e) {
    }
    if (!navResult) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The fallback parses the original untrimmed url, not the rewritten one; if no activity can
      // handle it, the request is silently dropped.
      intent.setData(Uri.parse(url));
      try {
        context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }
    }
  }
}
