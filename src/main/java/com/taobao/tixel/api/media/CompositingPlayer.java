/*
 * Declares the contract for a player that renders a Project's composition, taking its output side
 * from SurfaceOutput and its release from Closeable. Callers load content with one of the
 * setProject overloads and drive playback with play, pause and setLoop. They also relay the
 * hosting page's start, resume, pause and stop lifecycle through the onPage methods, and query
 * duration and current time in milliseconds.
 */
package com.taobao.tixel.api.media;

import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.android.media.SurfaceOutput;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.Closeable;

public abstract class CompositingPlayer extends SurfaceOutput implements Closeable {

    public static final int TRACK_PRIMARY = 0;

    public static final int TRACK_AUDIO = 1;

    /**
     * pass through the emit notification to composition system
     */
    public abstract void notifyContentChanged(int flags);

    public abstract void close();

    public abstract void setProject(@NonNull Project project);

    public abstract void setProject(@NonNull Project project, @NonNull VideoTrack clip);

    public abstract void pause();

    public abstract void play();

    public abstract void onPageStart();

    public abstract void onPageResume();

    public abstract void onPagePause();

    public abstract void onPageStop();

    public abstract void setShardMask(int flags);

    public abstract int getShardMask();

    public abstract int getDurationMillis();

    public abstract void setLoop(boolean loop);

    public abstract int getCurrentTimeMillis();

    public abstract int getCurrentTimeMillis(int trackType);

}
