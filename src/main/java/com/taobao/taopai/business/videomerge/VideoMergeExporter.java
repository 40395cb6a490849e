/*
 * Decides how the final video for a session's project is produced and routes the outcome to a
 * single IExportCallBack. A trivial project with no videoPreset and an unedited import is reported
 * as the original file. On Android Q and later with a positive video id, the file is first copied
 * to the gallery. Otherwise the project gets its encode quality and possibly an original-video
 * track, an ultra-fast flag and a bitrate cap are computed, and a transcoder proxy handles
 * pristine projects while a compositor proxy handles the rest. cancel forwards to whichever proxy
 * was made.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.util.concurrent.TimeUnit;

public class VideoMergeExporter {
	private final Context mContext;
	private IExportCallBack mCallBack;
	private VideoCompositorProxy mVideoCompositorProxy;
	private VideoTranscoderProxy mVideoTranscoderProxy;

	private VideoMergeExporter(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new instance; nothing is cached or shared.
	 */
	public static VideoMergeExporter obtain(Context ctx) {
		return new VideoMergeExporter(ctx);
	}

	public void start(SessionBootstrap bootstrap, SessionClient clients, TaopaiParams params, IExportCallBack callBack) {
		// With a missing bootstrap or client it returns without storing the callback or calling
		// it, so the caller hears nothing.
		if (bootstrap == null || clients == null) {
			return;
		}
		// Stored before branching because direct export reports through notifyComplete and
		// notifyError, which read this field.
		this.mCallBack = callBack;
		Project project = clients.getProject();
		//1.直接导出
		if (isDirectExport(params, project)) {
			handleDirectExport(project);
		} else {
			// Runs before the next two calls, so isForceUltraFast measures the possibly replaced
			// track-0 path.
			updateProject(project, params);
			boolean forceUltraFast = isForceUltraFast(params, project);
			int maxRate = getMaxRate(project, params);
			//2.1 快速转码
			if (ProjectEditUtils.isPristine(project)) {
				handleTranscoderExport(bootstrap, clients, forceUltraFast, maxRate);
			}
			//2.2 合成
			else {
				handleNormalExport(bootstrap, clients, forceUltraFast, maxRate);
			}
		}
	}

	public void cancel() {
		// The compositor is checked first. Before start, or after a direct export, neither proxy
		// exists and nothing happens.
		if (this.mVideoCompositorProxy != null) {
			this.mVideoCompositorProxy.cancel();
		} else if (this.mVideoTranscoderProxy != null) {
			this.mVideoTranscoderProxy.cancel();
		}
	}

	private boolean isDirectExport(TaopaiParams param, Project project) {
		OrangeConfig mOrangeConfig = OrangeConfig.getInstance();
		// The configured upload size limit is the threshold passed to isTrivial.
		return ProjectCompat.isTrivial(project, BeautyValueConverter.getUploadFileSizeMax(mOrangeConfig))
				&& TextUtils.isEmpty(param.videoPreset)
				&& !ProjectEditUtils.isImportVideoEdited(project);
	}

	private void updateProject(Project project, TaopaiParams param) {
		if (param != null) {
			project.setVideoEncodeQuality(param.getPublishVideoQuality());
		}
		// Track 0 is replaced only when the config switch does not turn this off, the project is
		// marked merge-by-original, and an original path exists.
		if (!BeautyValueConverter.isCloseMergeByOrgVideo()
				&& ProjectEditUtils.isMergeByOriginalVideo(project)
				&& !TextUtils.isEmpty(ProjectEditUtils.getOrgVideoPath(project))) {
			//替换原视频 orgVideoPath
			ProjectCompat.getVideoTrackByIndex(project, 0).setPath(ProjectEditUtils.getOrgVideoPath(project));
		}
	}

	private void handleDirectExport(Project project) {
		long videoOrgId = ProjectEditUtils.getVideoId(project);
		// An empty path from the gallery copy leads to a toast, a tracking event and an error
		// callback. Below Q, or without an id, the original path is reported unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && videoOrgId > 0) {
			VideoMergeLauncher.saveVideoToGallery(mContext, project, videoOrgId, path -> {
				if (!TextUtils.isEmpty(path)) {
					notifyComplete(path);
				} else {
					Toast.makeText(mContext, R.string.taopai_export_error, Toast.LENGTH_SHORT).show();
					MediaModuleTracker.TRACKER.onVideoExportDataError();
					notifyError(new RuntimeException("copyForAndroidQ fail"));
				}
			});
		} else {
			notifyComplete(ProjectEditUtils.getOrgVideoPath(project));
		}
	}

	private void handleTranscoderExport(SessionBootstrap bootstrap, SessionClient clients, boolean forceUltraFast, int maxRate) {
		this.mVideoTranscoderProxy = new VideoTranscoderProxy(mContext, mCallBack);
		// Both proxies write to getMergeOutputFile's file and receive the stored callback, so
		// their events go straight to the caller.
		this.mVideoTranscoderProxy.start(bootstrap, clients, ProjectEditUtils.getMergeOutputFile(mContext, clients.getProject()), forceUltraFast, maxRate);
	}

	private void handleNormalExport(SessionBootstrap bootstrap, SessionClient clients, boolean forceUltraFast, int maxRate) {
		this.mVideoCompositorProxy = new VideoCompositorProxy(mContext, mCallBack);
		this.mVideoCompositorProxy.start(bootstrap, clients, ProjectEditUtils.getMergeOutputFile(mContext, clients.getProject()), forceUltraFast, maxRate);
	}

	private boolean isForceUltraFast(TaopaiParams param, Project project) {
		// 单视频时判断时长，若时长达到配置值，导出速度优先
		int forceUltraFastDuration = param.getForceUltraFastDuration();
		boolean forceUltraFast = false;
		// A value of zero or less disables the check. For example, with a limit of 60 a 61500 ms
		// video truncates to 61 s, and 61 >= 60 gives true; 59999 ms gives 59, which is false. A
		// metadata failure leaves the flag false.
		if (forceUltraFastDuration > 0) {
			try {
				long visualSize = MediaMetadataSupport.getDurationMillis(ProjectCompat.getVideoTrackByIndex(project,
						0).getPath());
				long seconds = TimeUnit.MILLISECONDS.toSeconds(visualSize);
				forceUltraFast = seconds >= forceUltraFastDuration;
			} catch (Exception ignored) {
			}
		}
		return forceUltraFast;
	}

	private int getMaxRate(Project project, TaopaiParams param) {
		// 原视频超过上传大小限制且时长未变时，限制导出码率
		OrangeConfig mOrangeConfig = OrangeConfig.getInstance();
		long upLoadMaxSize = BeautyValueConverter.getUploadFileSizeMax(mOrangeConfig);
		String videoTracksPath = ProjectEditUtils.getOrgVideoPath(project);
		try {
			long metaDataDuration = MediaMetadataSupport.getDurationMillis(videoTracksPath);
			long fileSize = FileUtil.getFileSize(videoTracksPath);
			// The cap is returned only when the original file exceeds the upload limit and the
			// project's duration equals the file's metadata duration. For example, a 150 MB file
			// against a 100 MB limit at 30000 ms on both sides gets the cap. Any other case, or
			// any exception, returns -1, which makes the proxies fall back to the ultra-fast flag.
			if (fileSize <= upLoadMaxSize
					|| ProjectEditUtils.getDurationMillis(project) != metaDataDuration) {
				return -1;
			} else {
				return BeautyValueConverter.getExportMaxBitRate();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void notifyComplete(String path) {
		// mCallBack is null only before start or when the caller passed null.
		if (this.mCallBack != null) {
			this.mCallBack.onComplete(path);
		}
	}

	private void notifyError(Exception e) {
		if (this.mCallBack != null) {
			this.mCallBack.onError(e);
		}
	}
}
