/*
 * Turns a split install error code into fixed English text. A SparseArray filled once at class
 * load maps each known code to its message, and getMessage falls back to a generic text that
 * includes the code.
 */
package com.alibaba.android.split.error;

import android.util.SparseArray;

/**
 * The text of each split install error code (the codes of the split install API: negative, 0 for
 * none).
 */
public class SplitErrorMessages {
    /**
     * Keyed by plain int, so lookups box nothing. It is written only in the static block below.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(0, "No error.");
        MESSAGES.put(-1, "Too many sessions are running for current app, existing sessions must be resolved first.");
        MESSAGES.put(-2, "A requested module is not available (to this user/device, for the installed apk).");
        MESSAGES.put(-3, "Request is otherwise invalid.");
        MESSAGES.put(-4, "Requested session is not found.");
        MESSAGES.put(-5, "Split Install API is not available.");
        MESSAGES.put(-6, "Network error: unable to obtain split details.");
        MESSAGES.put(-7, "Download not permitted under current device circumstances (e.g. in background).");
        MESSAGES.put(-8, "Requested session contains modules from an existing active session and also new modules.");
        MESSAGES.put(-9, "Service handling split install has died.");
        MESSAGES.put(-10, "Install failed due to insufficient storage.");
        MESSAGES.put(-100, "Unknown error processing split install.");
    }

    public static String getMessage(int errorCode) {
        String message = MESSAGES.get(errorCode);
        // A code with no entry, such as -11, gives "Unknown error processing split install (-11)."
        // The code -100 has its own entry, so it gives that text without the number.
        return message != null ? message : "Unknown error processing split install (" + errorCode + ").";
    }
}
