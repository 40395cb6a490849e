/*
 * Base link of a chain that detects which vendor push service a device supports. check asks the
 * next link first and tests this link only when that fails, so the link deepest in the chain that
 * matches wins. Subclasses supply the tests and the DeviceInfo to return.
 */
package org.android.agoo.assist.platform;

import android.content.Context;
import android.util.Pair;

import org.android.agoo.assist.info.DeviceInfo;
import org.android.agoo.assist.util.DeviceUtil;

public abstract class DeviceChecker {

    protected static String brand = DeviceUtil.brand;
    protected Context context;
    /**
     * Null marks the end of the chain.
     */
    private DeviceChecker next = null;

    public Pair<Boolean, DeviceInfo> check(Context context) {
        this.context = context;
        if (next != null) {
            // With A→B, B's positive result is returned without ever testing A.
            Pair<Boolean, DeviceInfo> pair = next.check(context);
            if (pair.first) {
                return pair;
            }
        }
        // isSupported runs first on every call that gets here, so any SDK setup inside it happens
        // even when the brand would match.
        if (isSupported() || matchesBrand() || isFallbackSupported()) {
            return Pair.create(true, createDeviceInfo());
        } else {
            return Pair.create(false, null);
        }
    }

    public DeviceChecker setNext(DeviceChecker next) {
        this.next = next;
        // Returns the argument rather than this, so chained setNext calls append links one after
        // another.
        return next;
    }


    protected abstract DeviceInfo createDeviceInfo();

    protected abstract boolean isSupported();

    protected abstract boolean matchesBrand();

    protected boolean isFallbackSupported() {
        return false;
    }
}
