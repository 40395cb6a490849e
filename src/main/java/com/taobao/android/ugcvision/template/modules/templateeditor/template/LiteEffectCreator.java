/*
 * Wraps a LiteEffectController so a template editor can preview a template filled with the user's
 * media and text, then export it to a video. The constructor reads a fallback duration and an
 * optional material model from the launching Intent, then registers itself for the controller's
 * state callbacks. preview(model) resets the controller, configures it and binds background audio
 * and media before starting playback. Controller states arrive in onStateChanged and are fanned
 * out to the registered prepare, preview and export listeners. On preparation the editable layers
 * are copied into the shared DataContext, and later edits there are pushed back onto the layers;
 * export is allowed only after a preview has started and while no other export is running.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.LiteEffectLoadingFragment;
import com.taobao.android.ugcvision.template.util.IOUtil;
import com.taobao.android.ugcvision.template.util.LEUtil;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.ugcvision.liteeffect.facade.TemplateMeta;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.MapChangeInfo;
import com.taobao.umipublish.framework.Observer;
import com.taobao.umipublish.util.UmiLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object plays three roles: it receives controller state changes through onStateChanged, it
 * acts as the controller's prepare listener once preview() installs it, and it exposes playback
 * control to the editor through IPlayerController.
 */
public class LiteEffectCreator implements LiteEffectController.IStateChangeListener, IPlayerController, LiteEffectController.IPrepareListener {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LiteEffectController mLiteEffectController;

    /**
     * Set by preview() and read later by extractLayerObjects to map layers back to media models,
     * so a prepared callback assumes preview() has already stored a model.
     */
    private LEModel mCurrentModel;
    private LiteEffectLoadingFragment mLoadingFragment;
    private Context mContext;
    private PreviewMgr mPreviewMgr;
    private List<OnExportListener> mOnExportListeners = new ArrayList<>();
    private List<OnPreviewListener> mOnPreviewListeners = new ArrayList<>();
    private List<OnPrepareListener> mOnPrepareListeners = new ArrayList<>();
    /**
     * mExporting blocks a second export until success or failure clears it. mHasPreviewSuccess
     * becomes true on STATE_START_PREVIEW and false on reset(), which gates export. isInReset is
     * cleared whenever a preview starts.
     */
    private boolean mExporting = false, mHasPreviewSuccess = false, isInReset = false;
    /**
     * Used by getTotalDuration only while the controller reports no positive duration; it stays 0
     * if the Intent extra is missing or not numeric.
     */
    private long mTotalDurationFromUri = 0;
    private DataContext mDataContext;

    @Override
    public LEModel getCurrentModel() {
        return mCurrentModel;
    }

    @Override
    public void setBgmSrcVolume(float bVolume, float mVolume) {
        mLiteEffectController.setBgmSrcVolume(bVolume, mVolume);
    }

    @Override
    public void replaceSrcAudio(List<LayerObject> objectList) {
        mLiteEffectController.replaceSrcAudio(objectList);
    }

    @Override
    public boolean isInReset() {
        return isInReset;
    }

    @Override
    public void setResetStatus(boolean status) {
        isInReset = status;
    }

    public final TemplateMeta getTemplateMeta() {
        return mLiteEffectController.getTemplateMeta();
    }

    public static class LEModel implements Serializable {

        /**
         * Sorting puts models in ascending index order, for example index 2 against index 5 gives
         * -3, so 2 comes first.
         */
        public static class MediaModel implements Serializable, Comparable<MediaModel> {
            public String path, originPath, clipTimeRange;
            public boolean isVideo;
            public int id;
            public int index;

            @Override
            public int compareTo(@NonNull MediaModel o) {
                return this.index - o.index;
            }
        }

        /**
         * Keys are the path joined with the list position, so "/a.jpg" at position 1 becomes
         * "/a.jpg1"; the same path at two positions gets two distinct entries.
         */
        public Map<String, MediaModel> pathToMediaModels = new ArrayMap<>();
        public String resource;
        public String bindAudioPath;
        public List<MediaModel> mediaModels;
        public boolean clipWhenTextOverflow, needMixAudio;
        public int desireVideoWidth;
        public String textOverflowEllipsis;

        public LEModel(String resource, String bindAudioPath, List<MediaModel> mediaModels) {
            this.resource = resource;
            this.bindAudioPath = bindAudioPath;
            this.mediaModels = mediaModels;
            // The loop dereferences mediaModels, so a null list throws here, and an empty list
            // leaves the map empty.
            for (int i = 0; i < mediaModels.size(); i++) {
                MediaModel mm = mediaModels.get(i);
                pathToMediaModels.put(mm.path + i, mm);
            }
        }
    }

    /**
     * Same as the five-argument constructor with no LEProvider.
     */
    public LiteEffectCreator(Context context, PreviewMgr PreviewMgr, DataContext dataContext, Intent intent) {
        this(context, PreviewMgr, dataContext, intent, null);
    }

    public LiteEffectCreator(Context context, PreviewMgr PreviewMgr, DataContext dataContext, Intent intent, LiteEffectController.LEProvider leProvider) {
        mContext = context;
        mPreviewMgr = PreviewMgr;
        mDataContext = dataContext;
        // A value that Long.parseLong rejects is only printed, which leaves the fallback duration
        // at 0.
        String dur = intent.getStringExtra("le_total_duration");
        if (!TextUtils.isEmpty(dur)) {
            try {
                mTotalDurationFromUri = Long.parseLong(dur);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The material model is touched only when a "uri" extra exists; otherwise whatever
        // dataContext already held is kept. When the extra exists, the field becomes the parsed
        // query parameter, or null if the parameter is absent or is not valid JSON.
        String uCenterUriString = intent.getStringExtra("uri");
        if (!TextUtils.isEmpty(uCenterUriString)) {
            Uri uCenterUri = Uri.parse(uCenterUriString);
            if (uCenterUri != null) {
                String templateMetaString = uCenterUri.getQueryParameter("template_material_model");
                if (!TextUtils.isEmpty(templateMetaString)) {
                    try {
                        dataContext.mMaterialModel = JSON.parseObject(templateMetaString);
                    } catch (Exception e) {
                        dataContext.mMaterialModel = null;
                    }
                } else {
                    dataContext.mMaterialModel = null;
                }
            } else {
                dataContext.mMaterialModel = null;
            }
        }
        mLiteEffectController = new LiteEffectController(context, true,leProvider);
        // Registering before any preview() call ensures the first prepare and preview states reach
        // onStateChanged.
        mLiteEffectController.addStateChangeListener(this);
        mLiteEffectController.setTextLoader(new TextLoader(context));
        // A single loading fragment is created here and reused for every export.
        mLoadingFragment = new LiteEffectLoadingFragment();
    }

    /**
     * Bridges edits back to the player: when the editor replaces one entry in the shared media or
     * text maps, the matching layer is given new content immediately.
     */
    public void observeDataChange() {
        mDataContext.mEditableMedias.addObserver(new Observer<Map<LayerObject, LEModel.MediaModel>>() {
            @Override
            public void onChanged(ChangeInfo<Map<LayerObject, LEModel.MediaModel>> changeInfo) {
                MapChangeInfo<LayerObject, LEModel.MediaModel> mapChangeInfo = MapChangeInfo.convert(changeInfo);
                if (mapChangeInfo == null) {
                    return;
                }
                // Only single-item updates rebind a layer; any other change type is ignored, and
                // so is an update whose new value is null.
                if (mapChangeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
                    LayerObject layerObject = mapChangeInfo.changeKey;
                    LEModel.MediaModel mediaModel = mapChangeInfo.data.get(layerObject);
                    if (mediaModel == null) {
                        return;
                    }
                    // The bind type follows the media model's isVideo flag, so the layer is
                    // switched between image and video content as needed.
                    layerObject.setContent(new LiteEffectController.BindData(getBindDataType(mediaModel.isVideo), mediaModel.path));
                }
            }
        });
        mDataContext.mEditableTexts.addObserver(new Observer<Map<LayerObject, String>>() {
            @Override
            public void onChanged(ChangeInfo<Map<LayerObject, String>> changeInfo) {
                MapChangeInfo<LayerObject, String> mapChangeInfo = MapChangeInfo.convert(changeInfo);
                if (mapChangeInfo == null) {
                    return;
                }
                if (mapChangeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
                    LayerObject layerObject = mapChangeInfo.changeKey;
                    String text = mapChangeInfo.data.get(layerObject);
                    if (text == null) {
                        return;
                    }
                    layerObject.setContent(new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT, text));
                }
            }
        });
    }

    @Override
    public void addOnExportListener(OnExportListener listener) {
        // Duplicates are rejected by equals; this class never removes listeners, so they live as
        // long as the creator.
        if (!mOnExportListeners.contains(listener)) {
            mOnExportListeners.add(listener);
        }
    }

    @Override
    public void addOnPreviewListener(OnPreviewListener listener) {
        if (!mOnPreviewListeners.contains(listener)) {
            mOnPreviewListeners.add(listener);
        }
    }

    @Override
    public void addOnPrepareListener(OnPrepareListener listener) {
        if (!mOnPrepareListeners.contains(listener)) {
            mOnPrepareListeners.add(listener);
        }
    }

    public boolean isPreviewing() {
        return mLiteEffectController.isPreviewing();
    }

    @Override
    public void preview(LEModel model) {
        // An incomplete model is silently ignored, which leaves the current model and any running
        // preview untouched.
        if (model == null || TextUtils.isEmpty(model.resource) || model.mediaModels == null) {
            return;
        }
        mCurrentModel = model;
        // reset() clears mHasPreviewSuccess before reconfiguring, so export stays blocked until
        // the new preview actually starts.
        reset();

        LiteEffectController.Config config = new LiteEffectController.Config();
        config.setUseDefaultTextIfEmpty(true);
        config.setAllowEmptyMedia(false);
        config.setAllowMultiMediaReplace(true);
        config.setClipWhenTextOverflow(model.clipWhenTextOverflow);
        config.setTextOverflowEllipsis(model.textOverflowEllipsis);
        config.setNeedMixAudio(model.needMixAudio);
        mLiteEffectController.setConfig(config);
        // 设置可以接受的最大宽度
        mLiteEffectController.setDesireWidth(model.desireVideoWidth);
        // As prepare listener, onScriptAvailable and onScriptDataBind both return true and
        // onPrepareFinish does nothing; preparation results are handled through the state
        // callbacks instead.
        mLiteEffectController.setPrepareListener(this);

        mLiteEffectController.setResource(model.resource);
        if (!TextUtils.isEmpty(model.bindAudioPath)) {
            // Background audio is bound under "bgMusic" only when a path is present.
            mLiteEffectController.registerBindData("bgMusic", model.bindAudioPath);
        }
        List<LiteEffectController.BindData> mediaPaths = new ArrayList<>();
        // BindData entries keep the order of mediaModels, so bind index i corresponds to the
        // position i baked into the pathToMediaModels keys.
        for (int i = 0; i < model.mediaModels.size(); i++) {
            mediaPaths.add(new LiteEffectController.BindData(getBindDataType(model.mediaModels.get(i).isVideo), model.mediaModels.get(i).path));
        }
        mLiteEffectController.registerBindData("medias", mediaPaths);
        mLiteEffectController.preview();

    }

    public void export(FragmentManager fragmentManager) {
        // The re-export check runs before the preview check, so a running export always shows the
        // "already exporting" message.
        if (mExporting) {
            UmiLog.d("QNLiteEffectCreator", "不能重复导出视频");
            TBToast.makeText(mContext, "视频不能重复导出哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mHasPreviewSuccess) {
            UmiLog.d("QNLiteEffectCreator", "资源准备中, 暂时不能导出视频");
            TBToast.makeText(mContext,"资源准备中, 暂时不能导出视频哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is set before export() is called, so state callbacks raised during the call
        // already see an export in progress.
        mExporting = true;
        LiteEffectController.ExportBuilder builder = new LiteEffectController.ExportBuilder().setIFrameInterval(1);
        // Remote-config values are applied only when usable: bitrate when positive, frame rate
        // within 1 to 60. For example 30 is applied, while 0 or 120 leave the builder default.
        int bitrate =  OrangeUtil.getVideoBitrate();
        if (bitrate > 0) {
            builder.setBitRate(bitrate);
        }
        int frameRate = OrangeUtil.getVideoFrameRate();
        if (frameRate > 0 && frameRate <= 60) {
            builder.setFrameRate(frameRate);
        }
        mLiteEffectController.export(builder);
        // isAdded keeps a repeated call from showing the same fragment twice.
        if (!mLoadingFragment.isAdded()) {
            mLoadingFragment.show(fragmentManager, "lite_effect_loading");
            mLoadingFragment.setTitle("视频生成中");
        }
    }

    @Override
    public void pausePreview() {
        mLiteEffectController.pausePreview();
    }

    @Override
    public void resumePreview() {
        mLiteEffectController.resumePreview();
    }

    @Override
    public void seekTo(long time) {
        mLiteEffectController.seekTo(time);
    }

    @Override
    public List<LayerObject> getMediaObjects() {
        return mDataContext.mMediaLayerObjects;
    }

    @Override
    public List<LayerObject> getTextObjects() {
        return mDataContext.mTextLayerObjects;
    }

    /**
     * For example, before preparation the controller may report 0; with an Intent extra of "15000"
     * this returns 15000.
     */
    @Override
    public long getTotalDuration() {
        long totalDuration = mLiteEffectController.getTotalDuration();
        if (totalDuration <= 0) {
            totalDuration = mTotalDurationFromUri;
        }
        return totalDuration;
    }

    public static LiteEffectController.BindDataType getBindDataType(boolean isVideo) {
        return isVideo ? LiteEffectController.BindDataType.VIDEO : LiteEffectController.BindDataType.IMAGE;
    }

    public void onResume() {
        mLiteEffectController.onResume();
    }

    /**
     * Pausing the preview as well keeps playback from continuing while the host is paused.
     */
    public void onPause() {
        mLiteEffectController.onPause();
        mLiteEffectController.pausePreview();
    }

    public void onDestroy() {
        mLiteEffectController.onStop();
    }

    private void reset() {
        mHasPreviewSuccess = false;
        mLiteEffectController.reset();
    }

    /**
     * Layers are extracted first, so DataContext is filled and onScriptAvailable has already fired
     * before listeners get onPrepared. adaptView then sizes the preview to the controller's view.
     */
    private void onPrepared() {
        extractLayerObjects();

        adaptView();

        for (OnPrepareListener listener : mOnPrepareListeners) {
            listener.onPrepared();
        }
    }

    private void adaptView() {
        mPreviewMgr.adjustPreview(mLiteEffectController.getView(), mLiteEffectController.getViewWidth(), mLiteEffectController.getViewHeight());
    }

    private void onPrepareFailed() {
        Toast.makeText(mContext, "资源加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
        for (OnPrepareListener listener : mOnPrepareListeners) {
            listener.onPrepareFailed();
        }
    }

    private void onExportStart() {
        for (OnExportListener listener : mOnExportListeners) {
            listener.onExportStart();
        }
    }

    /**
     * Listeners are notified first; then the dialog closes, the flag is cleared so another export
     * may begin, and the file is saved to the album asynchronously with the application context.
     */
    private void onExportSuccess(String videoPath) {
        for (OnExportListener listener : mOnExportListeners) {
            listener.onExportSuccess(videoPath);
        }
        mLoadingFragment.dismiss();
        mExporting = false;
        IOUtil.asyncSaveToAlbum(mContext.getApplicationContext(), videoPath);

    }

    private void onExportProgressChanged(Map<String, Object> progressInfo) {
        // The extras must hold a Double under "current_progress"; the cast unboxes it, so a
        // missing key would throw.
        double progress = (double) progressInfo.get("current_progress");
        for (OnExportListener listener : mOnExportListeners) {
            listener.onExportProgressChanged(progress);
        }
        mLoadingFragment.setProgress(progress);
    }

    private void onExportFailed() {
        for (OnExportListener listener : mOnExportListeners) {
            listener.onExportFailed();
        }
        mLoadingFragment.dismiss();
        mExporting = false;
    }

    private void onPreviewStart() {
        for (OnPreviewListener listener : mOnPreviewListeners) {
            listener.onPreviewStart();
        }
        // The export gate opens only after preview listeners have run, and the reset status is
        // cleared at the same moment.
        mHasPreviewSuccess = true;
        setResetStatus(false);
    }

    private void onPreviewProgressChanged(Map<String, Object> progressInfo) {
        double progress = (double) progressInfo.get("current_progress");
        // "current_time" must be present as a Long. Each listener gets progress and time in that
        // order on every tick.
        long time = (long) progressInfo.get("current_time");
        for (OnPreviewListener listener : mOnPreviewListeners) {
            listener.onPreviewProgressChanged(progress);
            listener.onPreviewTimeChanged(time);
        }
    }

    private void onPreviewPause() {
        for (OnPreviewListener listener : mOnPreviewListeners) {
            listener.onPreviewPause();
        }
    }

    /**
     * Maps each controller state to one private handler; states not listed here are ignored.
     */
    @Override
    public void onStateChanged(LiteEffectController.State state, Map<String, Object> extraInfo) {
        if (state == LiteEffectController.State.STATE_RES_PREPARE_FAILED) {
            onPrepareFailed();
        } else if (state == LiteEffectController.State.STATE_RES_PREPARED) {
            onPrepared();
        } else if (state == LiteEffectController.State.STATE_START_EXPORT) {
            onExportStart();
        } else if (state == LiteEffectController.State.STATE_EXPORTED) {
            // The exported file's path is taken from the extras under "output_video_path".
            String outputVideoPath = (String) extraInfo.get("output_video_path");
            onExportSuccess(outputVideoPath);
        } else if (state == LiteEffectController.State.STATE_EXPORTED_FAILED) {
            onExportFailed();
        } else if (state == LiteEffectController.State.STATE_EXPORT_PROGRESS_CHANGED) {
            onExportProgressChanged(extraInfo);
        } else if (state == LiteEffectController.State.STATE_START_PREVIEW) {
            onPreviewStart();
        } else if (state == LiteEffectController.State.STATE_PAUSE_PREVIEW) {
            onPreviewPause();
        } else if (state == LiteEffectController.State.STATE_PREVIEW_PROGRESS_CHANGED) {
            onPreviewProgressChanged(extraInfo);
        }
    }

    @Override
    public boolean onScriptAvailable(StandardScript script) {
        return true;
    }

    @Override
    public boolean onScriptDataBind(StandardScript script) {
        return true;
    }

    @Override
    public void onPrepareFinish() {

    }

    private void extractLayerObjects() {
        // Either list may be null; that kind is then skipped and DataContext keeps its earlier
        // layers for it.
        final List<LayerObject> tmpMediaLayerObjects = LEUtil.getAllEditableMedias(mLiteEffectController);
        final List<LayerObject> tmpTextLayerObjects = LEUtil.getAllEditableTexts(mLiteEffectController);
        if (tmpMediaLayerObjects != null) {
            Map<LayerObject, LEModel.MediaModel> loToMediaMap = new ArrayMap<>();
            for (LayerObject lo : tmpMediaLayerObjects) {
                // Lookup uses origin key plus bind index, matching the LEModel key format; layers
                // without a match remain in the media layer list but are left out of the editable
                // map.
                LEModel.MediaModel mediaModel = mCurrentModel.pathToMediaModels.get(lo.getOriginKey() + lo.getBindDataIndex());
                if (mediaModel == null) {
                    continue;
                }
                loToMediaMap.put(lo, mediaModel);
            }
            mDataContext.setMediaLayerObjects(tmpMediaLayerObjects);
            mDataContext.setEditableMedias(loToMediaMap);
        }
        if (tmpTextLayerObjects != null) {
            Map<LayerObject, String> loToTextMap = new ArrayMap<>();
            for (LayerObject lo : tmpTextLayerObjects) {
                // Each text entry is seeded with the layer's current content, so the editor starts
                // from the template's own text.
                loToTextMap.put(lo, lo.getContent().mData);
            }
            mDataContext.setTextLayerObjects(tmpTextLayerObjects);
            mDataContext.setEditableTexts(loToTextMap);
        }
        // Observers are attached only after both maps are set, so the initial fill is not pushed
        // back onto the layers.
        observeDataChange();
        for (OnPrepareListener listener : mOnPrepareListeners) {
            listener.onScriptAvailable();
        }
    }

    /**
     * Export callbacks receive progress from STATE_EXPORT_PROGRESS_CHANGED and the output path on
     * success; the loading dialog is dismissed after the listeners run.
     */
    public interface OnExportListener {
        void onExportStart();

        void onExportSuccess(String videoPath);

        void onExportProgressChanged(double progress);

        void onExportFailed();
    }

    /**
     * Preview callbacks; on each progress tick the time change is delivered right after the
     * progress change.
     */
    public interface OnPreviewListener {
        void onPreviewStart();

        void onPreviewTimeChanged(long time);

        void onPreviewProgressChanged(double progress);

        void onPreviewPause();
    }

    /**
     * onScriptAvailable is delivered before onPrepared in the same callback; onPrepareFailed
     * follows a failure toast.
     */
    public interface OnPrepareListener {
        void onPrepared();

        void onScriptAvailable();

        void onPrepareFailed();
    }

}
