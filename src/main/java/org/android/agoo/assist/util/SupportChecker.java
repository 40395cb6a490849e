/*
 * Reports support unconditionally: isSupported returns true on every device.
 */
package org.android.agoo.assist.util;

public class SupportChecker {
    public static boolean isSupported() {
        return true;
    }
}
