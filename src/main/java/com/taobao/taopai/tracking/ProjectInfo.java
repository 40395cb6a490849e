package com.taobao.taopai.tracking;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.Session;

/**
 * What one export of a session's project tells the tracker: the tracker factory makes it
 * (TrackerFactory.createProjectInfo), SessionBootstrap hands it to the CompositionExporter, which
 * gives it the output size, the muxer's track events (getTracker), its compositor's rendered
 * frames (release) and at the end the result, reported against the session's mission.
 */
public class ProjectInfo implements TrackListener {

    private final String missionId;

    private final ErrorReporter reporter;

    private int width;

    private int height;

    private int frameCount;

    private int trackCount;

    public ProjectInfo(Session session, ErrorReporter reporter) {
        this.missionId = session.getMissionId();
        this.reporter = reporter;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The compositor has rendered one frame and released it. */
    public void release() {
        ++frameCount;
    }

    /** The muxer's track listener. */
    public TrackListener getTracker() {
        return this;
    }

    @Override
    public void onFormatChanged(MediaFormat format) {
        ++trackCount;
    }

    @Override
    public void onFinish3() {
    }

    @Override
    public void onRelease() {
    }

    /**
     * Exit code 0 is success, -5 an error, -4 a cancel: an error goes to the reporter as an error
     * of the output, any result is recorded with the mission, the size and the frame count.
     */
    public void reportResult(String path, int exitCode, @Nullable Throwable error) {
        if (error != null) {
            reporter.reportError(exitCode, error, "export", path);
        }
        reporter.recordEvent("export_result", missionId + "," + exitCode + "," + width + "x" + height
            + "," + frameCount + "," + trackCount + "," + path);
    }
}
