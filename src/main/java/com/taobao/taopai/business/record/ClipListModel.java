/*
 * Tracks which video clip of a Project is selected, and exposes it to data binding. The selection
 * is stored as a clip's raw index from ProjectEditUtils rather than as its list position.
 * Positions become raw indexes by fetching the clip at that position. Raw indexes become positions
 * again by scanning the project's video group in order. Changes of selection fire one bound
 * property so that views refresh.
 */
package com.taobao.taopai.business.record;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.VideoTrack;

public class ClipListModel extends BaseObservable {

    /**
     * Returned by getTrackId for a position that has no clip, and also used as the empty
     * selection.
     */
    public static final int INVALID_ID = -1;

    private final Project project;

    /**
     * Holds a raw index (track id), not a position; -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    public ClipListModel(Project project) {
        this.project = project;
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    /**
     * Ids that match no clip are ignored and leave the selection as it was. Example: if the clips
     * have ids [3, 7], setSelectedId(7) selects that clip, while setSelectedId(5) does nothing.
     */
    public void setSelectedId(long selectedId) {
        if (selectedIndex == selectedId) {
            return;
        }
        final int newId = (int) selectedId;
        int position = indexOfTrackId(newId);
        if (position >= 0) {
            selectedIndex = newId;
            // 13 is the data-binding id of the selection property
            notifyPropertyChanged(13);
        }
    }

    @Nullable
    public VideoTrack getSelectedTrack(){
        return findTrackById(selectedIndex);
    }

    /**
     * Example: if the clip at position 1 has raw index 4, the result is 4; a position with no clip
     * gives -1.
     */
    public long getTrackId(int position) {
        VideoTrack track = ProjectEditUtils.getVideoClip(project, position);
        if (null == track) {
            return INVALID_ID;
        }
        return trackId(track);
    }

    public VideoTrack getTrack(int position) {
        return ProjectEditUtils.getVideoClip(project, position);
    }

    /**
     * Compares the id at this position with the stored id. An empty position therefore matches
     * only when nothing is selected, because both values are -1.
     */
    public boolean isSelected(int position) {
        long trackId = this.getTrackId(position);
        return trackId == selectedIndex;
    }

    public int getTrackCount(){
        return ProjectEditUtils.getVideoClipCount(project);
    }

    /**
     * Converts the position to that clip's raw index before storing it, and sends no notification
     * when that clip is already selected.
     */
    public void selectIndex(int position) {
        VideoTrack track = ProjectEditUtils.getVideoClip(project, position);
        int rawIndex = ProjectEditUtils.getRawIndex(track);

        if (selectedIndex == rawIndex) {
            return;
        }
        selectedIndex = rawIndex;
        notifyPropertyChanged(13);
    }

    /**
     * The selected clip's position is looked up first because removal works by position.
     */
    public void removeSelected(){
        int index = indexOfTrackId(selectedIndex);
        ProjectEditUtils.removeVideoClipAt(project,index);

        // After removing the selected clip, select the last remaining one
        selectedIndex = INVALID_ID;
        selectPrevious();

        // When clips remain, selectIndex has already notified; this branch covers a list that is
        // now empty, where the selection stays -1.
        if (selectedIndex == INVALID_ID) {
            notifyPropertyChanged(13);
        }
    }

    /**
     * Always targets the last clip, and does nothing when the project has no clips.
     */
    public void selectPrevious(){
        int trackCount = ProjectEditUtils.getVideoClipCount(project);
        if (trackCount > 0){
            // select the last item
            int selectedIndex = trackCount -1;
            this.selectIndex(selectedIndex);

        }
    }
    /**
     * Scans the video group's children in order and returns the position of the first child whose
     * raw index matches, or -1 if none does. Each child is cast to VideoTrack.
     */
    private int indexOfTrackId(int trackId) {
        int ret = -1;

        int i = 0;

        for (final Node2 child : ProjectEditUtils.getVideoGroup(project).getChildNodes()) {
            if (trackId((VideoTrack) child) == trackId) {
                ret = i;
                break;
            }
            ++i;
        }

        return ret;
    }

    @Nullable
    private VideoTrack findTrackById(int trackId){
        for (final Node2 child : ProjectEditUtils.getVideoGroup(project).getChildNodes()) {
            if (trackId((VideoTrack) child) == trackId) {
                 return (VideoTrack) child;
            }
        }

        return null;
    }



    private static int trackId(@NonNull final VideoTrack track) {
        return ProjectEditUtils.getRawIndex(track);
    }

}
