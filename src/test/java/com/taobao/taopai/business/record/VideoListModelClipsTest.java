/*
 * Tests VideoListModel against a real DefaultProject. Clips are added through ProjectCompat with
 * durations in microseconds, and both the model and the document are read back. Durations of 2, 3
 * and 1 seconds give a 6 s document with start times 0, 2 and 5.
 */
package com.taobao.taopai.business.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;

/** The recorder's clip list over a project: clips added as recorded, selected by raw index, removed. */
public class VideoListModelClipsTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts from an empty project;
     * the model wraps this same project, so clips added to it show up through the model.
     */
    private final DefaultProject project = new DefaultProject(new DefaultTixelDocument(new DefaultTrackGroup()));
    private final VideoListModel model = new VideoListModel(project);

    @Test
    public void recordedClipsAreListedInOrderAndRemovingTheSelectedOneSelectsTheLast() {
        ProjectCompat.addClip(project, 0, "/clips/0.mp4", 2000000L);
        ProjectCompat.addClip(project, 1, "/clips/1.mp4", 3000000L);
        ProjectCompat.addClip(project, 2, "/clips/2.mp4", 1000000L);
        assertEquals(3, model.getItemCount());
        assertEquals(6f, project.getDocument().getDuration(), 0.001f);
        // The third clip starts after the first two: 2 s + 3 s = 5 s.
        assertEquals(5f, model.getItem(2).getStartTime(), 0.001f);

        model.setCurrentById(1);
        assertEquals("/clips/1.mp4", model.getCurrentItem().getPath());
        // Removing the 3 s clip leaves 2 s and 1 s, so the duration becomes 3 and the last clip
        // now starts at 2. The current index becomes 2, the number the last remaining clip was
        // added under, even though only two items are left.
        model.removeSelected();

        assertEquals(2, model.getItemCount());
        assertEquals(2, model.getCurrentIndex());
        assertEquals(3f, project.getDocument().getDuration(), 0.001f);
        assertEquals(2f, model.getItem(1).getStartTime(), 0.001f);
    }

    @Test
    public void unknownIdsAndPositionsSelectNothing() {
        ProjectCompat.addClip(project, 0, "/clips/0.mp4", 1000000L);
        model.setCurrentById(7);
        // A number no clip was added under leaves the current index at INVALID_ID and no current
        // item; a position past the end also makes getItemId return INVALID_ID.
        assertEquals(VideoListModel.INVALID_ID, model.getCurrentIndex());
        assertNull(model.getCurrentItem());
        assertEquals(VideoListModel.INVALID_ID, model.getItemId(5));
    }
}
