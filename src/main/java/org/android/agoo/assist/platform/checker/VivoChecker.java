/*
 * Detects vivo push support through the vivo PushClient, and otherwise matches any brand
 * containing vivo or iqoo.
 */
package org.android.agoo.assist.platform.checker;

import com.vivo.push.PushClient;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.operator.VivoOperator;

public class VivoChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo("vivo", "VIVO_TOKEN", new VivoOperator());
    }

    @Override
    protected boolean isSupported() {
        boolean hasToken = false;
        try {
            // SDK failures are printed and treated as unsupported.
            hasToken = PushClient.getInstance(this.context).isSupport();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasToken;
    }

    @Override
    protected boolean matchesBrand() {
        // Substring tests, unlike the exact ones in other checkers, so a brand such as vivo-x is
        // accepted.
        return brand.contains("vivo") ||
                brand.contains("iqoo");
    }
}
