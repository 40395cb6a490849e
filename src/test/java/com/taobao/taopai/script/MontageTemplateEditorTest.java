/*
 * Builds a real workspace in a temporary directory and edits it through the director's editor and
 * its stage. It checks that curtain positions follow inserts, deletes and undo, while the
 * workspace's own montage changes only on save.
 */
package com.taobao.taopai.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.taopai.script.cmd.DeleteClipCmd;
import com.taobao.taopai.script.raw.Clip;
import com.taobao.taopai.script.timeline.MontageTimetableClip;

import org.junit.Test;

import java.nio.file.Files;

/** Template edits move the later clips on the curtain, can be taken back, and reach the workspace on save. */
public class MontageTemplateEditorTest {

    @Test
    public void clipsShiftOnInsertAndDeleteAndUndo() throws Exception {
        MontageWorkspace workspace = new MontageWorkspace(Files.createTempDirectory("montage").toFile());
        workspace.init();
        MontageTemplateEditor editor = workspace.getDirector().newEditor(workspace);
        MontageStageManager stage = editor.getEditDirector();

        // A 2000 clip at index 0, then a 3000 clip at index 1, puts the second clip's curtain
        // start at 2000, the end of the first.
        editor.createNewClip(0, 2000);
        editor.createNewClip(1, 3000);
        Clip first = stage.getMontage().curtain.getClipAt(0);
        MontageTimetableClip second = stage.getClipWrapperForClip(stage.getMontage().curtain.getClipAt(1));
        assertEquals(2000, second.curtainStart);

        // Deleting the first clip shifts the second to 0 and leaves a total of 3000. The returned
        // command is what undo uses to restore it.
        DeleteClipCmd delete = editor.deleteClip(first, 0);
        assertEquals(0, second.curtainStart);
        assertEquals(3000, stage.getMontage().curtain.totalDuration);

        delete.undo();
        assertEquals(2000, second.curtainStart);
        assertSame(first, stage.getMontage().curtain.getClipAt(0));

        // The editor works on its own montage, so the workspace shows no clips until save carries
        // both back.
        assertEquals(0, workspace.getMontage().curtain.getClipSize());
        editor.save();
        assertEquals(2, workspace.getMontage().curtain.getClipSize());
    }
}
