package com.taobao.taopai.script.cmd;

import com.taobao.taopai.script.IMontageExecutionCommand;
import com.taobao.taopai.script.MontageStageManager;
import com.taobao.taopai.script.timeline.MontageTimetableClip;

/**
 * 添加Clip命令，支持撤销
 *
 */

public class AddClipCmd implements IMontageExecutionCommand {
    /**
     * Undoable command that inserts one new local clip at mIndex with mDuration through the
     * manager.
     */
    private MontageStageManager mManager;
    private int mIndex;
    private long mDuration;
    private MontageTimetableClip mAddedClip;

    public AddClipCmd(MontageStageManager manager, int index, long duration) {
        this.mManager = manager;
        this.mIndex = index;
        this.mDuration = duration;
    }

    @Override
    public boolean execute() {
        // A clip is created only when none is currently added; repeated calls add nothing.
        if (mAddedClip == null) {
            mAddedClip = mManager.addNewLocalClip(mIndex, mDuration);
        }
        return true;
    }

    @Override
    public boolean undo() {
        if (mAddedClip != null) {
            // mAddedClip is cleared after undo, so a later execute adds the clip again.
            mManager.deleteClip(mAddedClip.getRawData());
            mAddedClip = null;
        }
        return true;
    }

}
