/*
 * Supplies user and device ids from the login and UTDID libraries, falling back to Build.ID when
 * either call throws.
 */
package com.taobao.avplayer;

import android.os.Build;

import com.ta.utdid2.device.UTDevice;
import com.taobao.avplayer.common.IDWUserInfoAdapter;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.login4android.api.Login;

/**
 * 登陆和UTDID信息适配器
 *
 */
public class DWUserInfoAdapter implements IDWUserInfoAdapter {
  @Override
  public String getUserId() {
    try {
      return Login.getUserId();
    } catch (Throwable e) {
      return Build.ID;
    }
  }

  @Override
  public String getDeviceId() {
    // Returns an empty string before any lookup when the application has not been recorded.
    if (DWSystemUtils.sApplication == null) return "";
    try {
      return UTDevice.getUtdid(DWSystemUtils.sApplication);
    } catch (Throwable e) {
      return Build.ID;
    }
  }
}
