/*
 * Drives one export through a MediaTranscoder and passes its outcome to an IExportCallBack. start
 * builds the pipeline from SessionComponents and starts it, and the pipeline then calls back
 * onFinished, onError and the progress lambda, which forward to the listener. cancel only has an
 * effect once start has created the pipeline.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.media.MediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;

import java.io.File;

class VideoExporter implements MediaTranscoder.Listener {
    private final Context context;
    private final IExportCallBack listener;
    private MediaTranscoder pipeline;
    private Session session;
    private File outputFile;

    VideoExporter(Context context, IExportCallBack listener) {
        this.context = context;
        this.listener = listener;
    }

    void cancel() {
        if (pipeline != null) {
            pipeline.stop();
        }
    }

    void start(SessionComponents component, Session session, File outputFile, boolean export2SDcard, int outWidth) {
        this.session = session;
        this.outputFile = outputFile;
        // A positive outWidth picks the width-based recorder and export2SDcard is not passed on;
        // zero or a negative width uses the export2SDcard overload.
        if (outWidth > 0) {
            this.pipeline = component.createRecorder(session, outputFile, this, (sender, level, progress) -> {
                onProgress(sender, level, progress);
            }, outWidth);
        } else {
            this.pipeline = component.createRecorder(session, outputFile, this, (sender, level, progress) -> {
                onProgress(sender, level, progress);
            }, export2SDcard);
        }

        this.pipeline.start();
    }

    @Override
    public void onFinished(MediaTranscoder sender) {
        // The gallery copy runs on the shared AsyncTask pool, so onComplete below is called at
        // once and may run before that copy ends.
        if (session != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(
                    () -> TaopaiFiles.saveVideoToGallery(context, outputFile)
            );
        }

        listener.onComplete(outputFile.getAbsolutePath());
    }

    @Override
    public void onError(MediaTranscoder sender, MediaPipelineException e) {
        listener.onError(e);
    }

    /**
     * The track argument is dropped; the listener only receives the progress value.
     */
    private void onProgress(MediaTranscoder transcoder, int track, float progress) {
        listener.onProgress(progress);
    }
}
