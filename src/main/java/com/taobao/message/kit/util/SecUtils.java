package com.taobao.message.kit.util;

import android.content.Context;

/**
 * The message kit's door to the security guard's static-data encryption (the guard decrypts the
 * app's hidden values and encrypts values handed out, e.g. in QR codes). No security guard is part
 * of this build, so both answer null, as the guard's wrappers do when it can't be reached.
 */
public class SecUtils {

    private static final String TAG = "SecUtils";

    public static String decryptBySecurityGuard(Context context, String source) {
        MessageLog.e(TAG, "no security guard: nothing decrypted");
        return null;
    }

    public static String encryptBySecurityGuard(Context context, String source) {
        MessageLog.e(TAG, "no security guard: nothing encrypted");
        return null;
    }
}
