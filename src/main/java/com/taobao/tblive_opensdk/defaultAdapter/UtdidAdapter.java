/*
 * Supplies the device id from UTDevice; the given context is not used, and the id is read for
 * SystemUtils.sApplication.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import android.content.Context;

import com.ut.device.UTDevice;
import com.taobao.taolive.sdk.utils.IUTDevice;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class UtdidAdapter implements IUTDevice {
  @Override
  public String getUtdid(Context context) {
    return UTDevice.getUtdid(SystemUtils.sApplication);
  }
}
