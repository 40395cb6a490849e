/*
 * Tracks which video track of a project is selected, for a bindable list of recorded clips. The
 * selection is stored as a track id, which is the raw index from ProjectCompat, not as a list
 * position. Positions are mapped to ids by scanning the project's video track group. Each change
 * to the selection calls notifyPropertyChanged(13) so bound views refresh.
 */
package com.taobao.taopai.business.record;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.VideoTrack;

public class VideoListModel extends BaseObservable {

    /**
     * Marks "no selection", and getItemId returns it for a position that has no track.
     */
    public static final int INVALID_ID = -1;

    private final Project project;
    private int selectedItemId = INVALID_ID;

    public VideoListModel(Project project) {
        this.project = project;
    }

    /**
     * Returns the selected track's id, not its position in the list.
     */
    public int getCurrentIndex() {
        return selectedItemId;
    }

    public void setCurrentById(long id) {
        if (this.selectedItemId == id) {
            return;
        }

        // An id that matches no track in the project is ignored, and the selection stays as it
        // was.
        if (getVideoTrackIndex((int) id) < 0)
            return;

        this.selectedItemId = (int) id;

        // data-binding property id of the current index
        notifyPropertyChanged(13);
    }

    @Nullable
    public VideoTrack getCurrentItem() {
        return getVideoTrackById(selectedItemId);
    }

    public long getItemId(int position) {
        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, position);
        return (videoTrack != null) ? getVideoTrackId(videoTrack) : INVALID_ID;
    }

    public VideoTrack getItem(int position) {
        return ProjectCompat.getVideoTrackByIndex(project, position);
    }

    public boolean isPositionSelected(int position) {
        return getItemId(position) == selectedItemId;
    }

    public int getItemCount() {
        return ProjectCompat.getVideoTrackCount(project);
    }

    public void selectItemByIndex(int index) {

        VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, index);
        int newItemId = ProjectCompat.getRawIndex(videoTrack);

        if (selectedItemId == newItemId) {
            return;
        }

        selectedItemId = newItemId;

        notifyPropertyChanged(13);
    }

    /**
     * Removes the selected track, then moves the selection to the last remaining track.
     */
    public void removeSelected() {
        int idx = getVideoTrackIndex(selectedItemId);
        ProjectCompat.removeVideoTrackByIndex(project, idx);

        selectedItemId = INVALID_ID;

        selectLast();

        // selectLast notifies only when a track remains, because the cleared INVALID_ID differs
        // from any id it finds; with no tracks left, this call reports the cleared selection.
        if (selectedItemId == INVALID_ID) {
            notifyPropertyChanged(13);
        }
    }

    public void selectLast() {
        int count = ProjectCompat.getVideoTrackCount(project);
        if (count > 0) {
            selectItemByIndex(count - 1);
        }
    }

    /**
     * Scans the tracks in order and returns the position of the one with this id, or -1 if none
     * matches.
     */
    private int getVideoTrackIndex(int videoId) {
        int index = 0;
        for (Node2 iTrack : ProjectCompat.getVideoTrackGroup(project).getChildNodes()) {
            if (videoId == getVideoTrackId((VideoTrack) iTrack)) {
                return index;
            }

            index++;
        }
        return -1;
    }

    /**
     * Same scan as getVideoTrackIndex, but it returns the track itself or null.
     */
    private VideoTrack getVideoTrackById(int videoId) {
        for (Node2 iTrack : ProjectCompat.getVideoTrackGroup(project).getChildNodes()) {
            VideoTrack videoTrack = (VideoTrack) iTrack;
            if (videoId == getVideoTrackId(videoTrack)) {
                return videoTrack;
            }
        }
        return null;
    }

    private static int getVideoTrackId(@NonNull VideoTrack videoTrack) {
        return ProjectCompat.getRawIndex(videoTrack);
    }

}
