/*
 * Runs a video through up to three stages: merge (export the project to a file), publish and
 * upload. The flags that choose them are fixed at construction, and every event goes to one
 * SyncPublishListener. start() enters the first enabled stage in the order merge, publish, upload.
 * When the export finishes, onExporterCompletion continues with publish if it is set, otherwise
 * with upload, so one run reaches at most one of those two. Callers must call setData, and for a
 * merge also setSessionBootstrap and setSessionClient, before start(). Merge progress is scaled
 * into 0–50 and queued upload-task progress into 50–100, and parse maps the calling activity and
 * TaopaiParams to a flag set.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.ShareMainNewActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.tracking.session.PublishTracker;
import com.taobao.tixel.api.recorder.ExportJob;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class MUPManager implements TaskListener {

    private final Context mContext;

    /**
     * Stage flags, read by start() and by onExporterCompletion to pick the next stage.
     */
    private boolean merge = false;
    private boolean upload = false;
    private boolean publish = false;
    /**
     * When true, publish() subscribes to a single result from UploadClient. When false, it hands
     * the video to UploadClient's task queue, and results come back through the TaskListener
     * callbacks.
     */
    private boolean sync = true;
    /**
     * Picks which UploadClient request publish() makes.
     */
    private ScenePublish scene = ScenePublish.SENCE_WEITAO;
    /**
     * Draft deleted once the merged video is ready; a null or empty key means no draft is touched.
     */
    private String draftKey = null;
    private AssetManager assets;

    private TaopaiParams mTaopaiParams;
    private Disposable mUploadDisposable;
    private Disposable mPublishDisposable;

    /**
     * The active export, which onExporterProgress also uses as a guard to ignore calls when no
     * export was created.
     */
    private ExportJob mTPMergeThread;
    private Project mProject;
    private ShareVideoInfo mShareVideoInfo;

    public enum TYPE {
        MEARGE, UPLOAD, PUBLISH
    }

    public enum ScenePublish {
        SENCE_WEITAO, SENCE_GOHI, SENCE_MATERIAL
    }

    /**
     * Receives stage events; every call site null-checks it, so a manager without a listener still
     * runs, only silently.
     */
    public interface SyncPublishListener {
        public void onStart(TYPE type);

        public void onProgress(TYPE type, int progress);

        public void onComplete(TYPE type, ShareVideoInfo info);

        public void onError();
    }

    private SyncPublishListener mListener;

    private SessionBootstrap mSessionBootstrap;
    private SessionClient mSessionClient;

    public void setSessionBootstrap(SessionBootstrap sessionBootstrap) {
        this.mSessionBootstrap = sessionBootstrap;
    }

    public void setSessionClient(SessionClient sessionClient) {
        this.mSessionClient = sessionClient;
    }

    /**
     * Stores the objects the stages read. onExporterCompletion writes through taopaiParams and
     * shareVideoInfo without null checks, and merge() reads taopaiParams the same way, so for a
     * merge both must be set before start().
     */
    public void setData(TaopaiParams taopaiParams, ShareVideoInfo shareVideoInfo, Project project) {
        this.mTaopaiParams = taopaiParams;
        this.mShareVideoInfo = shareVideoInfo;
        this.mProject = project;
    }

    public void setSyncPublishListener(SyncPublishListener listener) {
        this.mListener = listener;
    }

    private UploadClient uploadClient;

    /**
     * Registers itself as a task listener on a fresh UploadClient, so queued uploads from the
     * async publish path report back through onProgress and onError below.
     */
    public MUPManager(Context context, boolean merge, boolean upload, boolean publish, boolean sync, ScenePublish scene, String draftKey, PublishTracker publishTracker) {
        this.mContext = context;
        this.merge = merge;
        this.upload = upload;
        this.publish = publish;
        this.sync = sync;
        this.scene = scene;
        this.draftKey = draftKey;
        this.mUploadTracker = publishTracker;
        assets = mContext.getAssets();
        uploadClient = new UploadClient(mContext);
        uploadClient.addTaskListener(this);
    }

    private PublishTracker mUploadTracker;

    /**
     * Only the first stage is started here; later stages are chained from onExporterCompletion.
     * With no flag set nothing happens and the listener gets no event.
     */
    public void start() {
        if (merge) {
            merge();
        } else if (publish) {
            publish();
        } else if (upload) {
            upload();
        }
    }

    /**
     * Stops whatever has been started; a stage never begun has a null handle and is skipped.
     */
    public void cancel() {
        if (null != mTPMergeThread) {
            mTPMergeThread.cancel();
        }
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        if (mPublishDisposable != null) {
            mPublishDisposable.dispose();
        }
    }

    /**
     * Highest merge percentage sent so far (0–100, before halving), reset to 0 by merge().
     */
    private int progress_merge;

    private void onExporterProgress(ExportJob exporter, int status, float t) {
        if (null == mTPMergeThread) {
            return;
        }
        if (null != mListener) {
            // The ratio of t to the job's getProgress() value is treated as the export fraction;
            // for example, a ratio of 0.62 gives 62, which is sent as 31.
            float progress = t / mTPMergeThread.getProgress();
            // Only values not below the last one sent and not above 100 are forwarded, so the
            // listener's merge progress never moves backwards and out-of-range ratios are dropped.
            if ((int) (progress * 100) >= progress_merge && (int) (progress * 100) <= 100) {
                progress_merge = (int) (progress * 100);
                // Halved so the merge fills 0–50 and a following upload can use 50–100.
                mListener.onProgress(TYPE.MEARGE, (progress_merge / 2));
            }
        }
    }

    /**
     * Runs both after a real export and from the trivial-path shortcut in merge(), where exporter
     * is null.
     */
    private void onExporterCompletion(ExportJob exporter, String videoPath) {
        // Draft deletion is requested as soon as a video path exists and before the network check,
        // so it happens even if the next stage is aborted.
        if (!TextUtils.isEmpty(draftKey) && !draftKey.equals("")) {
            DraftService.startDeleteDraft(mContext, draftKey);
        }
        // Without a project the video is saved to the gallery; with one,
        // TaopaiParams.isShareSave() decides.
        boolean isSaveFile = true;
        if (mProject != null) {
            isSaveFile = mTaopaiParams.isShareSave();
        }
        if (videoPath != null && isSaveFile) {
            TaopaiFiles.saveVideoToGallery(mContext, new File(videoPath));
        }
        // Both copies of the path are updated, so publish() and upload(), which send
        // mShareVideoInfo, use the merged file.
        mTaopaiParams.videoPath = videoPath;
        mShareVideoInfo.mLocalVideoPath = videoPath;

        // With no connection the chain stops here with onError. The merged file is kept, but the
        // listener never gets onComplete for the merge.
        if (!NetworkUtils.isConnected(mContext)) {
            if (null != mListener) {
                mListener.onError();
            }
            return;
        }

        // Publish takes precedence over upload, as in start(); only when neither is set does the
        // merge itself complete the run.
        if (publish) {
            publish();
        } else if (upload) {
            upload();
        } else {
            if (null != mListener) {
                mListener.onComplete(TYPE.MEARGE, mShareVideoInfo);
            }
        }
    }

    /**
     * Either exports the project asynchronously, with results arriving on the three exporter
     * methods, or reuses the project's existing file and goes straight to completion. The reuse
     * happens only when the project is trivial and the device runs below Android 10.
     */
    private void merge() {
        OrangeConfig orangeConfig = OrangeConfig.getInstance();
        long videoOrangeMaxSize = BeautyValueConverter.getUploadFileSizeMax(orangeConfig);
        // isTrivial is checked against the upload size limit read from OrangeConfig; on Android 10
        // (API 29) and later the export always runs.
        if (!ProjectCompat.isTrivial(mProject, videoOrangeMaxSize) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            mProject.setVideoEncodeQuality(mTaopaiParams.getPublishVideoQuality());
            mTPMergeThread = mSessionBootstrap.createOutput(mSessionClient, false);
            // The mask has every bit set except bit 17.
            mTPMergeThread.setMode(~(1 << 17));
            mTPMergeThread.setFailureListener(this::onExporterError);
            mTPMergeThread.setMessageListener(this::onExporterCompletion);
            mTPMergeThread.setProgressListener(this::onExporterProgress);
            final File destPath = ProjectEditUtils.getMergeOutputFile(mContext, mProject);
            mTPMergeThread.setOutput(destPath);
            mTPMergeThread.start();
        } else {
            final String path = ProjectCompat.getTrivialPath(mProject);
            // Called synchronously, so in this branch publish or upload may start, and their
            // onStart may reach the listener, before onStart(MEARGE) below.
            onExporterCompletion(null, path);
        }

        if (null != mListener) {
            mListener.onStart(TYPE.MEARGE);
        }
        // Reset so the monotonic check in onExporterProgress starts from zero for this run.
        progress_merge = 0;
    }

    /**
     * Uploads without publishing. The single result goes to onSyncUploadResponse, and the
     * disposable is kept for cancel().
     */
    private void upload() {
        mUploadDisposable = UploadObservables.createVideoUploadObservable(mShareVideoInfo, null).subscribe(this::onSyncUploadResponse);
        if (null != mListener) {
            mListener.onStart(TYPE.UPLOAD);
        }
    }

    /**
     * Reports onStart(UPLOAD), not PUBLISH; the PUBLISH type appears only in
     * onSyncPublishResponse.
     */
    private void publish() {

        // GoHi and Weitao differ only in sync mode, where GoHi calls newGoHiUpload without the
        // tracker and Weitao calls uploadAsync with it. In async mode both queue the same
        // uploadClient.upload call.
        switch (scene) {
            case SENCE_GOHI:
                if (sync) {
                    mPublishDisposable = uploadClient.newGoHiUpload(mShareVideoInfo).subscribe(this::onSyncPublishResponse);
                } else {
                    uploadClient.upload(mShareVideoInfo, mUploadTracker);
                }
                break;
            case SENCE_WEITAO:
                if (sync) {
                    mPublishDisposable = uploadClient.uploadAsync(mShareVideoInfo, mUploadTracker).subscribe(this::onSyncPublishResponse);
                } else {
                    uploadClient.upload(mShareVideoInfo, mUploadTracker);
                }
                break;
            case SENCE_MATERIAL:
                if (sync) {
                    mPublishDisposable = uploadClient.newMaterialUpload(mShareVideoInfo, mUploadTracker).subscribe(this::onSyncPublishResponse);
                } else {
                    // Material videos are marked with videoType 1 before being queued as a local
                    // task.
                    mShareVideoInfo.videoType = 1;
                    uploadClient.addLocalTaskForMaterial(mShareVideoInfo, mUploadTracker);
                }
                break;
            default:
                break;
        }
        if (null != mListener) {
            mListener.onStart(TYPE.UPLOAD);
        }
    }

    /**
     * An export failure ends the run; no later stage starts.
     */
    public void onExporterError(ExportJob exporter, Throwable e) {
        if (null != mListener) {
            mListener.onError();
        }
    }

    @Override
    public void onTaskCountChanged(int count) {

    }

    @Override
    public void onTaskCompleted(ShareVideoInfo video) {

    }

    /**
     * Progress for tasks queued on UploadClient, where -1 marks a failure. Other values are mapped
     * into the upper half, so 40 becomes 70 and 100 stays 100.
     */
    @Override
    public void onProgress(ShareVideoInfo video, int progress) {
        if (null != mListener) {
            if (progress == -1) {
                mListener.onError();
            } else {
                mListener.onProgress(TYPE.UPLOAD, (progress / 2) + 50);
            }
        }
    }

    @Override
    public void onError(ShareVideoInfo video, Throwable e) {
        if (null != mListener) {
            mListener.onError();
        }
    }

    /**
     * Result of a sync publish; onComplete receives the info from the response, which need not be
     * the stored mShareVideoInfo.
     */
    private void onSyncPublishResponse(ShareVideoInfo shareVideoInfo, Throwable throwable) {
        if (null == throwable) {
            if (null != mListener) {
                mListener.onComplete(TYPE.PUBLISH, shareVideoInfo);
            }
        } else {
            if (null != mListener) {
                mListener.onError();
            }
        }
    }

    /**
     * Same shape as onSyncPublishResponse, but reports TYPE.UPLOAD.
     */
    private void onSyncUploadResponse(ShareVideoInfo shareVideoInfo, Throwable throwable) {
        if (null == throwable) {
            if (null != mListener) {
                mListener.onComplete(TYPE.UPLOAD, shareVideoInfo);
            }
        } else {
            if (null != mListener) {
                mListener.onError();
            }
        }
    }

    /**
     * Collects stage flags for the constructor. It has no setter for scene or draftKey, so every
     * manager it builds uses SENCE_WEITAO and a null draftKey.
     */
    public static class Builder {
        boolean merge = false;
        boolean upload = false;
        boolean publish = false;
        boolean sync = true;
        ScenePublish scene = ScenePublish.SENCE_WEITAO;
        String draftKey = null;
        PublishTracker tracker;

        public Builder merge() {
            this.merge = true;
            return this;
        }

        public Builder upload() {
            this.upload = true;
            return this;
        }

        public Builder publish() {
            this.publish = true;
            return this;
        }

        public Builder syncOff() {
            this.sync = false;
            return this;
        }

        public Builder tracker(PublishTracker tracker) {
            this.tracker = tracker;
            return this;
        }

        public MUPManager build(Context context) {
            return new MUPManager(context, merge, upload, publish, sync, scene, draftKey, tracker);
        }
    }

    /**
     * Chooses stages from the requesting activity class and taopaiParams.returnPage. Returns null
     * for null params or when no case matches, so callers must handle null.
     */
    public static MUPManager parse(TaopaiParams taopaiParams, final Class thiz, Context context, PublishTracker tracker) {
        if (null == taopaiParams) {
            return null;
        }
        // From the merge screen, when another page shows the result, the run merges and then
        // either stops (if isQianniuDetailBizType() holds) or publishes through the async queue.
        // When the merge screen is itself the return page, it merges and then publishes or uploads
        // synchronously, as syncPublish or syncUpload ask.
        if (thiz == TPMergeVideoActivity.class) {
            if (taopaiParams.returnPage.activityClass != thiz) {
                if (taopaiParams.isQianniuDetailBizType()) {
                    Builder builder = new Builder();
                    return builder.merge().tracker(tracker).build(context);
                }else {
                    Builder builder = new Builder();
                    return builder.merge().publish().syncOff().tracker(tracker).build(context);
                }
            } else {
                if (taopaiParams.syncPublish) {
                    Builder builder = new Builder();
                    return builder.merge().publish().tracker(tracker).build(context);
                } else if (taopaiParams.syncUpload) {
                    Builder builder = new Builder();
                    return builder.merge().upload().tracker(tracker).build(context);
                }
            }
        } else if (thiz == ShareMainNewActivity.class) {
            // From the share screen, a manager is built only when the merge screen is the return
            // page and both sync flags are set. Upload is flagged too, but after the merge,
            // publish runs because it takes precedence.
            if (taopaiParams.returnPage.activityClass == TPMergeVideoActivity.class && taopaiParams.syncUpload && taopaiParams.syncPublish) {
                Builder builder = new Builder();
                return builder.merge().upload().publish().tracker(tracker).build(context);
            }
        } else {
            // Any other activity gets a publish-only or upload-only manager, and only when it is
            // itself the return page; syncPublish wins if both flags are set.
            if (taopaiParams.returnPage.activityClass == thiz) {
                if (taopaiParams.syncPublish) {
                    Builder builder = new Builder();
                    return builder.publish().tracker(tracker).build(context);
                } else if (taopaiParams.syncUpload) {
                    Builder builder = new Builder();
                    return builder.upload().tracker(tracker).build(context);
                }
            }
        }
        return null;
    }
}
