/*
 * Decodes a compositor flag word: bit 1 means passive, bit 2 both ignores external video size and
 * uses a document snapshot, bit 4 sync rendering, and bit 8 drives isOpenRaceCenter. Example:
 * flags 6 give sync render, snapshot and ignored size, but not passive.
 */
package com.taobao.taopai.stage;

public
class CompositorPolicySupport {
    static boolean shouldIgnoreExternalVideoSize(int flags) {
        return 0 != (flags & 2);
    }

    static boolean useDocumentSnapshot(int flags) {
        return 0 != (flags & 2);
    }

    public static boolean isSyncRender(int flags) {
        return 0 != (flags & 4);
    }

    public static boolean isPassive(int flags) {
        return 0 != (flags & 1);
    }

    public static boolean isOpenRaceCenter(int flags) {
        return 0 != (flags & 8);
    }
}
