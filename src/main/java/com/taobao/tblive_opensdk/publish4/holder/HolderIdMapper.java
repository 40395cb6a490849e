/*
 * Maps a slot index to the view ids of that slot's root, text, image and tool stub, using eight
 * parallel arrays, four per side. Callers pass the same index to each getter of one side to get
 * the four views of one slot. Every array holds five ids, so slots 0 to 4 are valid.
 */
package com.taobao.tblive_opensdk.publish4.holder;

import com.taobao.tblive_opensdk.R;

/**
 * The view ids of the tools-v3 holder slots on the live page. Left groups fill slots from the
 * start and right groups from the end, each side with its own ids; a slot past the last one the
 * page holds throws ArrayIndexOutOfBoundsException.
 */
public final class HolderIdMapper {

    /**
     * The four left arrays run in parallel: index i in each names the views of left slot i, so
     * they must keep the same length and order.
     */
    private static final int[] LEFT_ROOT = {R.id.left_holder_0, R.id.left_holder_1, R.id.left_holder_2,
            R.id.left_holder_3, R.id.left_holder_4};
    private static final int[] LEFT_TEXT = {R.id.tv_left_holder_0, R.id.tv_left_holder_1,
            R.id.tv_left_holder_2, R.id.tv_left_holder_3, R.id.tv_left_holder_4};
    private static final int[] LEFT_IMAGE = {R.id.iv_left_holder_0, R.id.iv_left_holder_1,
            R.id.iv_left_holder_2, R.id.iv_left_holder_3, R.id.iv_left_holder_4};
    private static final int[] LEFT_TOOL = {R.id.vs_left_tool_0, R.id.vs_left_tool_1, R.id.vs_left_tool_2,
            R.id.vs_left_tool_3, R.id.vs_left_tool_4};

    /**
     * The right arrays follow the same parallel rule with their own ids, also five per array.
     */
    private static final int[] RIGHT_ROOT = {R.id.right_holder_0, R.id.right_holder_1, R.id.right_holder_2,
            R.id.right_holder_3, R.id.right_holder_4};
    private static final int[] RIGHT_TEXT = {R.id.tv_right_holder_0, R.id.tv_right_holder_1,
            R.id.tv_right_holder_2, R.id.tv_right_holder_3, R.id.tv_right_holder_4};
    private static final int[] RIGHT_IMAGE = {R.id.iv_right_holder_0, R.id.iv_right_holder_1,
            R.id.iv_right_holder_2, R.id.iv_right_holder_3, R.id.iv_right_holder_4};
    private static final int[] RIGHT_TOOL = {R.id.vs_right_tool_0, R.id.vs_right_tool_1,
            R.id.vs_right_tool_2, R.id.vs_right_tool_3, R.id.vs_right_tool_4};

    /**
     * Private constructor: only the static getters are used.
     */
    private HolderIdMapper() {
    }

    public static int getLeftHolderRootId(int slot) {
        // No bounds check here: slot 5 or -1 fails at the array access; getLeftHolderRootId(4) is
        // the last valid call.
        return LEFT_ROOT[slot];
    }

    public static int getLeftHolderTextId(int slot) {
        return LEFT_TEXT[slot];
    }

    public static int getLeftHolderImageId(int slot) {
        return LEFT_IMAGE[slot];
    }

    public static int getLeftToolId(int slot) {
        return LEFT_TOOL[slot];
    }

    public static int getRightHolderRootId(int slot) {
        // Same index range as the left getters: slots 0 to 4.
        return RIGHT_ROOT[slot];
    }

    public static int getRightHolderTextId(int slot) {
        return RIGHT_TEXT[slot];
    }

    public static int getRightHolderImageId(int slot) {
        return RIGHT_IMAGE[slot];
    }

    public static int getRightToolId(int slot) {
        return RIGHT_TOOL[slot];
    }
}
