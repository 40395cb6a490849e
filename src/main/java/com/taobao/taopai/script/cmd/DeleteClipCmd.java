/*
 * Deletes one clip through the stage manager and can restore it. execute keeps the removed
 * timetable clip, and undo puts its raw clip and the timetable clip back at the index given to the
 * constructor.
 */
package com.taobao.taopai.script.cmd;

import com.taobao.taopai.script.IMontageExecutionCommand;
import com.taobao.taopai.script.MontageStageManager;
import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.timeline.MontageTimetableClip;

/**
 * 删除Clip命令，支持撤销: undo puts the clip back at its position.
 */
public class DeleteClipCmd implements IMontageExecutionCommand {
    private final MontageStageManager mManager;
    private final Clip mClip;
    private final int mIndex;
    private MontageTimetableClip mDeletedClip;

    public DeleteClipCmd(MontageStageManager manager, Clip clip, int index) {
        this.mManager = manager;
        this.mClip = clip;
        this.mIndex = index;
    }

    @Override
    public boolean execute() {
        mDeletedClip = mManager.deleteClip(mClip);
        // A null result from deleteClip means nothing was deleted, so a later undo returns false.
        return mDeletedClip != null;
    }

    @Override
    public boolean undo() {
        if (mDeletedClip == null) {
            return false;
        }
        // The raw curtain takes the clip first, as insertTimeClipAtIndex sums the raw durations.
        mManager.getMontage().curtain.insertClipAt(mDeletedClip.getRawData(), mIndex);
        mManager.insertTimeClipAtIndex(mDeletedClip, mIndex);
        // Clearing the field makes a second undo return false instead of inserting the clip twice.
        mDeletedClip = null;
        return true;
    }
}
