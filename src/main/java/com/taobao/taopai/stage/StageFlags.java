package com.taobao.taopai.stage;

/**
 * The race compositor's own flag bits, tested on the flags its creator passes. Their values appear
 * nowhere: each takes a bit that {@link CompositorPolicySupport} leaves free, and no creator sets
 * them, so each of these features stays off until a creator passes its bit.
 */
public class StageFlags {

    public static boolean isEffectParamsEnabled(int flags) {
        return 0 != (flags & 0x10);
    }

    public static boolean isEditSupported(int flags) {
        return 0 != (flags & 0x20);
    }

    public static boolean isInternalReadyEnabled(int flags) {
        return 0 != (flags & 0x40);
    }
}
