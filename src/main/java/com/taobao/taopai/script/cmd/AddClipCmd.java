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
        // Only the first execute creates a clip; later calls keep the stored clip and add nothing.
        if (mAddedClip == null) {
            mAddedClip = mManager.addNewLocalClip(mIndex, mDuration);
        }
        return true;
    }

    @Override
    public boolean undo() {
        if (mAddedClip != null) {
            // mAddedClip stays set after undo, so a later execute does not add the clip again.
            mManager.deleteClip(mAddedClip.getRawData());
        }
        return true;
    }

}
