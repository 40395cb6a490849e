/*
 * Gives each MergeTaskMode a fixed branch number through a static table filled once at class load,
 * so NONE is 1, MERGE_FROM_HEAD 2, MERGE_FROM_TAIL 3.
 */
package com.taobao.taobao.message.monitor.core;

import kotlin.Metadata;

@Metadata
public final class MergeTaskModeMapping {

    // Maps MergeTaskMode ordinals to switch branch numbers
    public static final int[] $EnumSwitchMapping$0 = new int[MergeTaskMode.values().length];

    static {
        $EnumSwitchMapping$0[MergeTaskMode.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[MergeTaskMode.MERGE_FROM_HEAD.ordinal()] = 2;
        $EnumSwitchMapping$0[MergeTaskMode.MERGE_FROM_TAIL.ordinal()] = 3;
    }
}
