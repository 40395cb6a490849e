/*
 * Returns the device's UT id, always read for the application object held in
 * SystemUtils.sApplication rather than the context passed in.
 */
package com.taobao.live4anchor.adapterImpl.ut;

import android.content.Context;

import com.ut.device.UTDevice;
import com.taobao.taolive.sdk.utils.IUTDevice;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class UTDeviceAdapter implements IUTDevice {

    @Override
    public String getUtdid(Context context) {
        return UTDevice.getUtdid(SystemUtils.sApplication);
    }
}
