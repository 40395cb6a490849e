/*
 * Edits the project's video track group. It trims the clips to an in and out range, reports video
 * size and duration, creates thumbnailers from the session, and forwards aspect-ratio and
 * clip-deletion requests to the CompositorContext. updateVideo writes the time range into the
 * document and then runs cutVideo. cutVideo flags the project, asks the compositor to apply the
 * cut and notifies observers, with an optional callback around these steps.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

public class VideoEditor extends BaseObservable implements IMediaEditor {
    private SessionClient mSessionClient;
    private Project project;
    private CompositorContext mCompositor;
    /**
     * Read once from the project in the constructor and kept for this editor's life; it may be
     * null, which updateVideo checks.
     */
    private final TrackGroup videos;
    private ICutInterface iCutInterface;

    public interface ICutInterface {
        void onStartCut();

        void onFinishCut(boolean success);
    }

    public VideoEditor(SessionClient sessionClient, Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
        this.mSessionClient = sessionClient;
        videos = ProjectCompat.getVideoTrackGroup(this.project);
    }

    public TrackGroup getSlices() {
        return videos;
    }

    public long getDurationMs() {
        return ProjectCompat.getDurationMillis(project);
    }

    /**
     * Thumbnail
     */
    public TimelineThumbnailer createTimelineThumbnailer() {
        return mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
    }

    public Thumbnailer createThumbnailer() {
        return mSessionClient.getBootstrap().createThumbnailer(mSessionClient);
    }

    public int getVideoWidth() {
        return this.project == null ? 0 : this.project.getWidth();
    }

    public int getVideoHeight() {
        return this.project == null ? 0 : this.project.getHeight();
    }

    //cut video
    public void updateVideo(long inPoint, long outPoint, ICutInterface cutInterface) {
        iCutInterface = cutInterface;
        if (videos == null) {
            return;
        }
        //record cut inPoint and outPoint
        TixelDocument doc = this.project.getDocument();
        ProjectCompat.setVideoTimeRangeUs(doc, videos, inPoint, outPoint);
        cutVideo();
    }

    /**
     * onFinishCut always receives true, since the steps run in sequence with no failure branch.
     */
    private void cutVideo() {
        if (!videos.hasChildNodes()) {
            return;
        }
        if (iCutInterface != null) {
            iCutInterface.onStartCut();
        }
        ProjectCompat.setCutDelete(this.project, true);
        if (mCompositor != null) {
            mCompositor.videoCut();
        }
        notifyPropertyChanged(8);
        if (iCutInterface == null) {
            return;
        }
        iCutInterface.onFinishCut(true);
    }

    /**
     * set Video ratio.
     */
    public void setVideoRatio(int ratio) {
        mCompositor.setVideoRatio(ratio);
    }

    public Integer getNextRatio() {
        return mCompositor.getNextRatio();
    }

    public Integer getCurrentRatio() {
        return mCompositor.getCurrentRatio();
    }

    public boolean isAspectRatioModeLocked() {
        return mCompositor.isAspectRatioModeLocked();
    }

    /**
     * delete last record clip.
     */
    public void deleteLastRecordClip() {
        mCompositor.deleteLastRecordClip();
    }

    @Override
    public void commit() {
        // no logic to commit
    }

}
