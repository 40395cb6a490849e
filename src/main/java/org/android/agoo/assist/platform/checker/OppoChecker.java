/*
 * Detects Oppo push support through the Heytap SDK, and otherwise matches the oppo, realme or
 * oneplus brands.
 */
package org.android.agoo.assist.platform.checker;

import android.content.pm.ApplicationInfo;

import com.heytap.msp.push.HeytapPushManager;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.operator.OppoOperator;

public class OppoChecker extends DeviceChecker {
    @Override
    protected DeviceInfo createDeviceInfo() {
        return new DeviceInfo("oppo", "OPPO_TOKEN", new OppoOperator());
    }

    @Override
    protected boolean isSupported() {
        boolean hasToken = false;
        try {
            // Init runs before the support query on every call; its flag is true only when
            // FLAG_DEBUGGABLE is set in the app's flags.
            HeytapPushManager.init(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            hasToken = HeytapPushManager.isSupportPush(this.context);
        } catch (Exception e) {
            // On any SDK error hasToken stays false and brand matching decides.
            e.printStackTrace();
        }
        return hasToken;
    }

    @Override
    protected boolean matchesBrand() {
        // Exact comparisons against the lowercased brand, so a value like oneplus-x would not
        // match.
        return "oppo".equals(brand) ||
                "realme".equals(brand) ||
                "oneplus".equals(brand);
    }
}
