/*
 * Detects Honor push support by asking the Honor SDK, and initializes that SDK only when support
 * is reported; brand is never matched.
 */
package org.android.agoo.assist.platform.checker;

import com.hihonor.push.sdk.HonorPushClient;
import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.operator.HonorOperator;

public class HonorChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo("honor", "HONOR_TOKEN", new HonorOperator());
    }

    @Override
    protected boolean isSupported() {
        boolean hasToken = false;
        try {
            // Uses the context stored by DeviceChecker.check, so this only works when reached
            // through check.
            hasToken = HonorPushClient.getInstance().checkSupportHonorPush(context);
            if (hasToken) {
                HonorPushClient.getInstance().init(context, true);
            }
        } catch (Exception e) {
            ALog.e("HonorDeviceChecker", "init callback is null");
        }
        // Any SDK exception leaves this false, so the chain falls through to the earlier links.
        return hasToken;
    }

    @Override
    protected boolean matchesBrand() {
        return false;
    }
}
