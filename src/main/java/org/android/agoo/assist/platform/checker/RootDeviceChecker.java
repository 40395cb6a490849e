package org.android.agoo.assist.platform.checker;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.PushOperator;

/**
 * The head of the checker chain: it asks the vendor checkers behind it and supports no vendor
 * itself.
 */
public class RootDeviceChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo(null, null, PushOperator.NOOP);
    }

    @Override
    protected boolean isSupported() {
        return false;
    }

    @Override
    protected boolean matchesBrand() {
        return false;
    }
}
