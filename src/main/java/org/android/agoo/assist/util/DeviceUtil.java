/*
 * Works out once which vendor push service the device uses and caches the result. The lowercased
 * brand is computed at class load. getDeviceInfo builds the checker chain on first use, runs it,
 * and keeps either the matched DeviceInfo or a nameless one backed by PushOperator.NOOP, attaching
 * the context before returning. Later calls return the cached value and ignore their context
 * argument.
 */
package org.android.agoo.assist.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.platform.DeviceChecker;
import org.android.agoo.assist.platform.PushOperator;
import org.android.agoo.assist.platform.checker.HonorChecker;
import org.android.agoo.assist.platform.checker.HuaweiChecker;
import org.android.agoo.assist.platform.checker.OppoChecker;
import org.android.agoo.assist.platform.checker.RootDeviceChecker;
import org.android.agoo.assist.platform.checker.VivoChecker;
import org.android.agoo.assist.platform.checker.XiaomiChecker;

public class DeviceUtil {
    public static final String brand;
    static {
        // Falls back to MANUFACTURER when BRAND is null or empty; an empty result makes every
        // brand test false.
        String property = (!TextUtils.isEmpty(Build.BRAND)) ? Build.BRAND : Build.MANUFACTURER;
        if (property == null) {
            property = "";
        }
        // Lowercasing lets the checkers compare against lowercase literals.
        brand = property.toLowerCase();
    }

    private static DeviceChecker checker = null;
    private static DeviceInfo deviceInfo = null;

    public static DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo != null) return deviceInfo;
        // Because setNext returns its argument this builds Root→Vivo→Oppo→Xiaomi→Huawei→Honor, and
        // since check recurses to the tail first, Honor is tried first and Root last.
        if (checker == null) {
            (checker = new RootDeviceChecker())
                    .setNext(new VivoChecker())
                    .setNext(new OppoChecker())
                    .setNext(new XiaomiChecker())
                    .setNext(new HuaweiChecker())
                    .setNext(new HonorChecker());
        }
        Pair<Boolean, DeviceInfo> pair = checker.check(context);
        if (pair.first) {
            //支持该手机厂商推送
            deviceInfo = pair.second;
        } else {
            // Name and token key are null here, so getName returns null for unsupported devices.
            deviceInfo = new DeviceInfo(null, null, PushOperator.NOOP);
        }
        deviceInfo.attach(context);
        ALog.d("DeviceUtil", "checkDevice:", "phoneType", deviceInfo.getName());
        return deviceInfo;
    }

}
