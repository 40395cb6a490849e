/*
 * Edits a clone of a workspace's Montage through command objects, so the workspace keeps its own
 * montage until save. Each command runs at once against the clone's stage manager and is then
 * recorded. save clears the record and hands the clone and its manager to the workspace. The
 * editor keeps that same manager afterwards.
 */
package com.taobao.taopai.script;

import com.taobao.taopai.script.cmd.AddClipCmd;
import com.taobao.taopai.script.cmd.DeleteClipCmd;
import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.raw.Montage;

import java.util.ArrayList;

public class MontageTemplateEditor {

    private ArrayList<IMontageExecutionCommand> mCmdList = new ArrayList<>();

    private MontageWorkspace mWorkspace;

    MontageStageManager mCloneManager;

    public MontageTemplateEditor(MontageWorkspace workspace) {
        this.mWorkspace = workspace;

        //create a clone of the workspace montage
        mCloneManager = new MontageStageManager((Montage) mWorkspace.getMontage().clone());
    }


    public AddClipCmd createNewClip(int pos, long duration) {
        AddClipCmd cmd = new AddClipCmd(mCloneManager, pos, duration);
        cmd.execute();
        mCmdList.add(cmd);
        return cmd;
    }

    public MontageStageManager getEditDirector() {
        return mCloneManager;
    }

    public DeleteClipCmd deleteClip(Clip clip, int pos) {
        DeleteClipCmd cmd = new DeleteClipCmd(mCloneManager, clip, pos);
        // A delete is recorded only when execute reports success; otherwise null comes back and
        // the list is unchanged.
        if (cmd.execute()) {
            mCmdList.add(cmd);
            return cmd;
        } else {
            return null;
        }

    }

    //将action表修改为模板脚本
    public void save() {
        // After clearing, the list holds only the commands issued since the last save.
        mCmdList.clear();

        mWorkspace.setMontage(mCloneManager.mMontage);
        mWorkspace.setMontageStageManager(mCloneManager);
    }

}
