/*
 * Runs a MediaTranscoder for a project that needs no composition. start keeps the client and
 * output file, creates the recorder from the bootstrap with a bitrate cap when maxRate is positive
 * and otherwise with the ultra-fast flag, and starts it. Unlike the compositor proxy, this class
 * forwards every progress value unscaled and passes pipeline errors through unwrapped.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.media.MediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;

import java.io.File;

/**
 * Wraps MediaTranscoder for unedited projects; it is its own completion and error callback,
 * and progress goes through onProgress.
 */
class VideoTranscoderProxy implements MediaTranscoder.Listener {
    private final Context mContext;
    private final IExportCallBack mCallBack;
    private SessionClient mSessionClient;
    private File mOutputFile;
    private MediaTranscoder mTranscoder;

    VideoTranscoderProxy(Context ctx, IExportCallBack callBack) {
        this.mContext = ctx;
        this.mCallBack = callBack;
    }

    void cancel() {
        if (this.mTranscoder != null) {
            // Does nothing before start has created the transcoder.
            this.mTranscoder.stop();
        }
    }

    void start(SessionBootstrap bootstrap, SessionClient clients, File outPath, boolean forceUltraFast, int maxRate) {
        this.mSessionClient = clients;
        // Kept because onFinished reports this file, not a path taken from the transcoder.
        this.mOutputFile = outPath;
        if (maxRate > 0) {
            this.mTranscoder = bootstrap.createRecorder(clients, outPath, this, this::onProgress, maxRate);
        } else {
            this.mTranscoder = bootstrap.createRecorder(clients, outPath, this, this::onProgress, forceUltraFast);
        }
        this.mTranscoder.start();
    }

    @Override
    public void onFinished(MediaTranscoder transcoder) {
        if (mSessionClient != null) {
            // The gallery save runs in the background, so completion is reported without waiting
            // for it.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(()->TaopaiFiles.saveVideoToGallery(mContext, mOutputFile));
        }
        this.mCallBack.onComplete(mOutputFile.getAbsolutePath());
    }

    @Override
    public void onError(MediaTranscoder transcoder, MediaPipelineException e) {
        this.mCallBack.onError(e);
    }

    private void onProgress(MediaTranscoder transcoder, int type, float progress) {
        // The type is ignored, so progress of every type reaches the callback.
        this.mCallBack.onProgress(progress);
    }
}
