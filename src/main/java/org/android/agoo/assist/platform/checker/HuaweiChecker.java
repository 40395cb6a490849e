/*
 * Matches by brand alone, since isSupported always returns false; both huawei and honor brands are
 * accepted.
 */
package org.android.agoo.assist.platform.checker;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.operator.HuaweiOperator;

public class HuaweiChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo("huawei", "HW_TOKEN", new HuaweiOperator());
    }

    @Override
    protected boolean matchesBrand() {
        // HonorChecker is evaluated before this in DeviceUtil's chain, so an honor device only
        // gets here when the Honor SDK reports no support.
        return brand.equalsIgnoreCase("huawei") ||
                brand.equalsIgnoreCase("honor");
    }

    @Override
    protected boolean isSupported() {
        return false;
    }
}
