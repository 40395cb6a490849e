/*
 * Matches Xiaomi devices by brand only; isSupported always returns false.
 */
package org.android.agoo.assist.platform.checker;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.operator.XiaomiOperator;

public class XiaomiChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo("xiaomi", "MI_TOKEN", new XiaomiOperator());
    }

    @Override
    protected boolean matchesBrand() {
        // brand is lowercased in DeviceUtil, so a system value of Xiaomi or REDMI still matches
        // these literals.
        return "xiaomi".equals(brand) ||
                "redmi".equals(brand) ||
                "blackshark".equals(brand);
    }

    @Override
    protected boolean isSupported() {
        return false;
    }
}
