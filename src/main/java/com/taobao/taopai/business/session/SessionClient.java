/*
 * Concrete session that ties a mission to tracking, face-detection timing and project state. The
 * constructor wires a PerformanceMonitor into a CompositorFrameCollector and a
 * FaceDetectCollector, sends the frame collector's output to a FirstFrameTracker, and starts a
 * "Tixel/Vision" HandlerThread. Face workers from createSessionTask and the executor from
 * getExecutor both use that thread. close() closes every registered Closeable and then quits the
 * thread. The project is created lazily and given the cache directory each time before it is
 * returned or saved.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.util.PerformanceMonitor;
import com.taobao.taopai.tracking.CompositorSink;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.mission.Mission;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.tracking.session.FirstFrameTracker;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.android.graphics.FontResolver;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.pipeline.FrameProcessor;
import com.taobao.tixel.pipeline.face.FaceWorker;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executor;

public class SessionClient implements Session {

    private final Mission mission;

    private final SessionComponents services;

    /* user state */
    private SubMission submission;
    /**
     * Starts UNSPECIFIED, and setSubmission derives a usage only while it still is.
     */
    private SessionUsage usage = SessionUsage.UNSPECIFIED;

    /**
     * Stays null until setExtras is called; BizInfo and SessionHelper read keys such as
     * "biz_scene" from it.
     */
    private Map<String, String> extras;

    /**
     * Closed in registration order by close(), which then empties the list.
     */
    private final ArrayList<Closeable> closeables = new ArrayList<>();

    private final PerformanceMonitor lifecycle;

    private final FontResolver graphics;

    private Context context;

    private CompositorSink pipeline;

    private DefaultProject project;

    private final CompositorFrameCollector tracker;

    private final FaceDetectCollector faceCollector;

    private final ErrorReporter mode;

    private final HandlerThread visionThread;

    private Executor executor;

    public SessionClient(Context context, Mission mission, FontResolver fontRegistry, SessionComponents services) {
        this.mission = mission;
        this.context = context;
        this.services = services;
        this.graphics = fontRegistry;

        this.lifecycle = new PerformanceMonitor(mission.id);
        this.pipeline = new FirstFrameTracker(this);

        this.tracker = new CompositorFrameCollector(lifecycle);
        this.tracker.setSink(pipeline);
        this.faceCollector = new FaceDetectCollector(lifecycle);

        this.mode = TrackerConstants.TRACKER;

        // Started here so its Looper exists before createSessionTask or getExecutor use it.
        this.visionThread = new HandlerThread("Tixel/Vision", 1);
        visionThread.start();
    }

    @Override
    public SessionComponents getServices() {
        return services;
    }

    public FontResolver getGraphics() {
        return graphics;
    }

    @Override
    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public Context getContext() {
        return context;
    }

    public Mission getMission() {
        return mission;
    }

    @Override
    public String getMissionId() {
        return getMission().id;
    }

    public SubMission getSubmission() {
        return submission;
    }

    public FaceDetectCollector getFaceCollector() {
        return faceCollector;
    }

    public CompositorFrameCollector getTracker() {
        return tracker;
    }

    @Override
    public void setSubmission(SubMission submission) {
        // A usage set earlier wins: the submission is mapped only while usage is still
        // UNSPECIFIED. For example, CLIPLOCAL gives VIDEO_IMPORT, but after setUsage(IMAGE_EDIT)
        // it changes nothing. The submission itself is stored either way.
        if (
            null != submission
                && SessionUsage.UNSPECIFIED == this.usage
                ) {
            switch (submission) {
                case VIDEOEDIT:
                case PUBLISH:
                case VIDEOMERGE:
                    setUsage(SessionUsage.VIDEO_EDIT);
                    break;
                case CLIPLOCAL:
                    setUsage(SessionUsage.VIDEO_IMPORT);
                    break;
                case IMAGEEDIT:
                case IMAGEMERGE:
                    setUsage(SessionUsage.IMAGE_EDIT);
                    break;
                case RECORE:
                    setUsage(SessionUsage.VIDEO_CAPTURE);
                    break;
                case IMPORT:
                    setUsage(SessionUsage.VIDEO_IMPORT);
                    break;
            }
        }
        this.submission = submission;
    }

    @Override
    public void setUsage(@NonNull SessionUsage usage) {
        // A null argument is mapped to UNSPECIFIED, so getUsage never returns null.
        this.usage = null == usage ? SessionUsage.UNSPECIFIED : usage;
    }

    @NonNull
    public SessionUsage getUsage() {
        return this.usage;
    }

    public void addCloseable(Closeable closeable) {
        closeables.add(closeable);
    }

    public void removeCloseable(Closeable closeable) {
        closeables.remove(closeable);
    }

    <T extends Closeable> T findCloseable(Class<T> cls) {
        // Returns the first registered Closeable that is an instance of cls, or null if none
        // matches.
        for(Closeable obj: closeables) {
            if (cls.isInstance(obj)) {
                return cls.cast(obj);
            }
        }
        return null;
    }

    @Override
    public void activate() {
        lifecycle.startMonitoring();
    }

    @Override
    public void deactivate() {
        lifecycle.stopMonitoring();
    }

    @Override
    public void prepare() {
        mission.start();
        pipeline.onStart();
    }

    @Override
    public void close() {
        // A failure in one Closeable is logged and reported, and the loop moves on, so the rest
        // are still closed.
        for(Closeable item: closeables) {
            try {
                item.close();
            }
            catch(Exception t) {
                TixelLog.errorWithThrowable("SessionClient", "", t);
                TrackerConstants.reportError(0, t);
            }
        }
        closeables.clear();

        // The vision thread is stopped only after every closeable has been handled.
        ThreadUtils.quitThreadSafely(visionThread);
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void loadIntent(@NonNull Intent intent) {
        // Replaces any current project with one built from the serialized "taopai_document" extra;
        // if the extra is absent, the document is null, as with resetProject.
        DefaultTixelDocument document = (DefaultTixelDocument)intent.getSerializableExtra("taopai_document");
        this.project = new DefaultProject(document);
    }

    @Override
    public void saveToBundle(Bundle bundle) {
        // Goes through getPreparedProject, so a project exists here even if none was set; the
        // mission id and sequence are stored next to the project data.
        getPreparedProject().fillSessionData(bundle);
        bundle.putString("taopai-mission-id", mission.id);
        bundle.putInt("taopai-mission-seq", mission.getSequence());
    }

    @Override
    public void setProject(@NonNull Project project) {
        // The cast accepts only DefaultProject; any other Project implementation throws
        // ClassCastException.
        this.project = (DefaultProject)project;
    }

    @Override
    public void resetProject() {
        this.project = new DefaultProject(null);
    }

    /**
     * Creates an empty project if none exists and sets its directory to the taopai folder under
     * the cache directory, resolving that folder again on every call.
     */
    public DefaultProject getPreparedProject() {
        if (null == this.project) {
            resetProject();
        }
        final File projectDirectory = getProjectDirectory(this.context);
        this.project.setProjectDir(projectDirectory);
        return this.project;
    }

    @Override
    @NonNull
    public Project getProject() {
        return getPreparedProject();
    }

    @NonNull
    public FrameProcessor createSessionTask(FrameProcessor.ProcessorOptions options) {
        assertMainThread();
        // Each call builds a new FaceWorker from the shared vision thread, the tracker mode and
        // this session's FaceDetectCollector.
        return new FaceWorker(options, this.context.getApplicationContext(), this.visionThread, this.mode, this.getFaceCollector());
    }

    public Executor getExecutor() {
        // Created on the first call; the executor posts each Runnable to the vision thread's
        // Looper.
        if (null == this.executor) {
            Handler handler = new Handler(this.visionThread.getLooper());
            this.executor = handler::post;
        }
        return this.executor;
    }

    private void assertMainThread() {
        ThreadUtils.ensureThread(Looper.getMainLooper());
    }

    private static File getCacheDirectory(Context context) {
        File baseDir = null;

        // getExternalCacheDir may throw; the internal cache dir is used instead
        try {
            baseDir = context.getExternalCacheDir();
        }catch (IllegalArgumentException e) {
            TixelLog.error("SessionClient", "getExternalCacheDir Fail" + e.getMessage());
        }

        // Also covers a null result, which getExternalCacheDir returns when external storage is
        // unavailable.
        if (null == baseDir) {
            baseDir = context.getCacheDir();
        }
        return baseDir;
    }

    private static File getSessionDirectory(Context context) {
        final File baseDir = getCacheDirectory(context);
        // The "taopai" subfolder is only named here; it is not created.
        return new File(baseDir, "taopai");
    }

    private static File getProjectDirectory(Context context) {
        return getSessionDirectory(context);
    }
}
