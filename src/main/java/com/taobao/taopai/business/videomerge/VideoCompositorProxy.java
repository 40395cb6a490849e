/*
 * Drives an ExportJob that composes the edited project into one output file. start creates the job
 * from the bootstrap, with a bitrate cap when maxRate is positive and otherwise with the
 * ultra-fast flag. It then wires completion, failure and progress listeners and starts the job
 * toward outPath. Each listener turns the job's events into IExportCallBack calls. cancel does
 * nothing until start has created the job.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.recorder.ExportJob;

import java.io.File;

class VideoCompositorProxy {
	private final IExportCallBack mCallBack;
	private SessionClient mSessionClient;
	private ExportJob mCompositionExporter;
	private Context mContext;

	VideoCompositorProxy(Context ctx, IExportCallBack callBack) {
		this.mContext = ctx;
		this.mCallBack = callBack;
	}

	void cancel() {
		if (mCompositionExporter != null) {
			mCompositionExporter.cancel();
		}
	}

	void start(SessionBootstrap bootstrap, SessionClient clients, File outPath, boolean forceUltraFast, int maxRate) {
		this.mSessionClient = clients;
		if (maxRate > 0) {
			this.mCompositionExporter = bootstrap.createOutput(clients, maxRate);
		} else {
			this.mCompositionExporter = bootstrap.createOutput(clients, forceUltraFast);
		}
		this.mCompositionExporter.setMode(-131073);
		this.mCompositionExporter.setMessageListener(this::onExportComplete);
		this.mCompositionExporter.setFailureListener(this::onExportError);
		this.mCompositionExporter.setProgressListener(this::onExportProgress);

		Log.fi("VideoCompositorProxy", "VideoExport: path=%s", outPath);
		this.mCompositionExporter.setOutput(outPath);
		this.mCompositionExporter.start();
	}

	private void onExportComplete(ExportJob exporter, String path) {
		if (mSessionClient != null) {
			// The gallery copy runs on AsyncTask's pool, so onComplete is called without waiting
			// for it.
			AsyncTask.THREAD_POOL_EXECUTOR.execute(()->TaopaiFiles.saveVideoToGallery(mContext, new File(path)));
		}
		this.mCallBack.onComplete(path);
	}

	private void onExportError(ExportJob exporter, Throwable error) {
		// Only the message is kept; the original exception type and stack trace do not reach the
		// callback.
		this.mCallBack.onError(new RuntimeException(error.getMessage()));
	}

	private void onExportProgress(ExportJob exporter, int type, float progress) {
		// 只上报类型 0 的进度
		if (type == 0) {
			// The job's getProgress value is the divisor; for example, 3.0 over 12.0 reports 0.25.
			// A zero divisor skips the report instead of sending Infinity or NaN.
			float duration = mCompositionExporter.getProgress();
			if (Float.compare(duration, 0) != 0) {
				this.mCallBack.onProgress(progress / duration);
			}
		}
	}
}
