/*
 * Drives TPClipManager through its recording callbacks over a DefaultProject with an empty track
 * group. record starts a clip on a temporary file, reports one frame time and pauses, which should
 * turn the clip into a video track whose length adds to the document's duration. The tests cover
 * removing the last clip together with its file, a negative frame time, and the generated factory.
 */
package com.taobao.taopai.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Recording pauses add clips to the project; removing the last clip deletes its file and its track. */
@RunWith(RobolectricTestRunner.class)
public class TPClipManagerRecordingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DefaultProject project = new DefaultProject(new DefaultTixelDocument(new DefaultTrackGroup()));
    private final TPClipManager clips = new TPClipManager(project);

    /**
     * Records one clip of the given length into a new temporary file and returns the file, so the
     * caller can check later whether it was deleted.
     */
    private File record(String name, long millis) throws Exception {
        File file = folder.newFile(name);
        clips.onRecordStarted(file.getPath(), 1f);
        // The clip being captured sits one past the end of the clip list, so its index is the
        // current list size.
        assertEquals(ClipState.CAPTURING, clips.getClipState(clips.getClipList().size()));
        // The reported frame time in milliseconds becomes the clip's length once recording pauses.
        clips.onRecordFrame(millis);
        clips.onRecordPaused();
        return file;
    }

    @Test
    public void pausedClipsBecomeTracksAndTheLastOneIsRemovedWithItsFile() throws Exception {
        record("a.mp4", 2000);
        File second = record("b.mp4", 1000);
        assertEquals(2, ProjectCompat.getVideoTrackCount(project));
        // The duration is in seconds: 2000 ms + 1000 ms gives 3.0.
        assertEquals(3f, project.getDocument().getDuration(), 0.001f);
        assertEquals(ClipState.READY, clips.getClipState(1));

        clips.removeLastClip();

        // The removed clip's file is deleted and the duration falls back to the first clip's 2
        // seconds.
        assertFalse(second.exists());
        assertEquals(1, clips.getClipList().size());
        assertEquals(1, ProjectCompat.getVideoTrackCount(project));
        assertEquals(2f, project.getDocument().getDuration(), 0.001f);
    }

    @Test
    public void aClipWithNegativeTimeIsNotAddedAndRemovingFromNothingKeepsTheProject() throws Exception {
        File file = folder.newFile("c.mp4");
        clips.onRecordStarted(file.getPath(), 1f);
        // A negative time adds no clip, so the remove below finds nothing to delete and the file
        // stays.
        clips.onRecordFrame(-1);
        clips.onRecordPaused();
        clips.removeLastClip();
        assertTrue(file.exists());
        assertEquals(0, ProjectCompat.getVideoTrackCount(project));
    }

    @Test
    public void theFactoryBuildsANewManagerOverTheProvidedProject() throws Exception {
        // The provider hands back the same project each time, so the tracks a built manager adds
        // land in it.
        TPClipManager_Factory factory = TPClipManager_Factory.create(() -> project);
        TPClipManager made = factory.get();
        File file = folder.newFile("d.mp4");
        made.onRecordStarted(file.getPath(), 1f);
        made.onRecordFrame(500);
        made.onRecordPaused();
        assertEquals(1, ProjectCompat.getVideoTrackCount(project));
        // Each get builds a new manager instead of returning a shared one.
        assertTrue(made != factory.get());
    }
}
