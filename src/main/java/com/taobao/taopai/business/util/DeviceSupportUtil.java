package com.taobao.taopai.business.util;

import com.taobao.taopai.util2.VersionUtils;

/**
 * Whether the recording pages can run on this device, as a flag: 0 supported, 1 the system is too
 * old (below Lollipop, the level below which the entry tracks the system as unsupported:
 * TPUTUtil.trackUnsupportedSystem). The tree gives no phone list and no host-version rule, so the
 * flags 2 (unsupported phone) and 3 (host too old) that BaseActivity also reads are never given.
 */
public class DeviceSupportUtil {

    public static int checkSupport() {
        if (!VersionUtils.isAtLeastLollipop()) {
            return 1;
        }
        return 0;
    }
}
