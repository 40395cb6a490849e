/*
 * Factory interface through which a session gets its services: a renderer surface, option lookup,
 * new sessions, and per-session objects for monitoring, preview, staging, decoding, recording,
 * thumbnails and export. Most factory methods take the Session they serve as the first argument,
 * and setFactory installs a TrackerFactory.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaTranscoder;
import com.taobao.taopai.stage.StageOutput2;
import com.taobao.taopai.tracking.Mission;
import com.taobao.tixel.android.media.SurfaceOutput;
import com.taobao.tixel.api.recorder.ExportJob;
import com.taobao.tixel.api.recorder.MediaExportSession;
import com.taobao.tixel.api.recorder.PreviewSession;
import com.taobao.tixel.api.recorder.ProgressCallback;
import com.taobao.tixel.api.session.resource.ResourceLoader;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.api.thumbnail.ThumbnailSource;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;

import io.reactivex.Single;

import java.io.File;

public interface SessionComponents {
    SurfaceOutput getRenderer();

    boolean isEnabled(String option, boolean defaultValue);

    Session createSession();

    void setFactory(TrackerFactory factory);

    Mission createMonitor(Session session);

    PreviewSession createDevice(Session session);

    StageOutput2 createStage(Session session, String flags);

    StageOutput2 createStage2(Session session, String flags);

    ResourceLoader createDecoder(Session session);

    /**
     * The two createRecorder overloads differ only in the last parameter, an int flags value or an
     * experimental boolean.
     */
    MediaTranscoder createRecorder(Session session, File outputDir, MediaTranscoder.Listener listener, ProgressCallback<MediaTranscoder> monitor, int flags);

    MediaTranscoder createRecorder(Session session, File outputDir, MediaTranscoder.Listener listener, ProgressCallback<MediaTranscoder> monitor, boolean experimental);

    /**
     * The older createStage overloads are deprecated in favour of the four-argument form, which is
     * annotated to never return null and takes nullable flags.
     */
    @Deprecated
    StageOutput2 createStage(Session session, int width, int height);

    @Deprecated
    StageOutput2 createStage(@NonNull Session session);

    @NonNull
    StageOutput2 createStage(@NonNull Session session, int outputWidth, int outputHeight, @Nullable String flags);

    MediaTrackEndpoint createHandlerBinding(Session session, Handler handler);

    ThumbnailSource createExporter(Session session);

    Single<Bitmap> createThumbnail(Session session);

    /**
     * Binds an export session to the given SurfaceHolder.
     */
    MediaExportSession createSurfaceOutput(Session session, SurfaceHolder holder);

    /**
     * The createOutput overloads take either an int project id or an experimental switch.
     */
    ExportJob createOutput(Session session, int projectId);

    ExportJob createOutput(Session session, boolean experimental);

    ThumbnailSession createSource(Session session);

    /**
     * Unlike the one-argument overload, this one also takes a session id and a Uri.
     */
    ThumbnailSession createSource(Session session, String sessionId, Uri uri);

    @NonNull
    Project getProject();
}
