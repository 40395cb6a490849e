/*
 * Share adapter for Weex whose doShare accepts the request, does nothing and never invokes the
 * callback.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public class WeexShareAdapter implements com.alibaba.aliweex.adapter.k {

  @Override
  public void doShare(Context context, String shareInfo, JSCallback jsCallback) {
    // 此处不做处理
  }
}
