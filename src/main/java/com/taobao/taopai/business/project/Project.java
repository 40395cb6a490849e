package com.taobao.taopai.business.project;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.Serializable;

/**
 * A project is serializable, so every implementation must keep its state serializable;
 * KEY_DOCUMENT and KEY_TP_ROOT_TRACK are the keys its document and root track are stored under.
 */
public interface Project extends Serializable {

    String KEY_DOCUMENT = "taopai_document";
    String KEY_TP_ROOT_TRACK = "taopai_root_track";

    File getProjectDir();

    TixelDocument getDocument();

    int getWidth();

    int getHeight();

    int getAudioSampleRate();

    void setRootTrack(TrackGroup trackGroup);

    TrackGroup getRootTrack();

    /**
     * @return the directory reserved for caching only.
     */
    @Nullable
    File getProjectCacheDir();

    int getCameraState();

    String getProjectName();

    void notifyCameraState(int state);

    boolean hasProjectDir();

    /**
     * Try to set up the directory as workspace.
     *
     * @return true if the workspace is available.
     */
    boolean setUpWorkspace();

    /**
     * Use the specified directory as workspace.
     *
     * @param projectDir for writing all content belonging to current project.
     */
    void setProjectDir(File projectDir);

    int getVideoEncodeQuality();

    void setVideoEncodeQuality(int videoEncodeQuality);
}
