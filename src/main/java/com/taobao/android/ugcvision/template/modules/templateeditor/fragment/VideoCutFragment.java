/*
 * Runs the template editor's cut panel: a horizontal strip shows the player's media layers,
 * tapping one seeks the preview to it, outlines it and reveals replace and clip/preview options,
 * and playback clears that selection. The adapter's select position is the shared state that
 * getSelectedMediaModel, goReplace, goCut, goPreview and onActivityResult all index into the
 * player's media list with. Replace and clip leave through the shared controller's next() with
 * their request codes, and onActivityResult writes the returned media or clip range back into the
 * data context and the strip. The live-video theme, set by an activity extra, hides replace and
 * handles clip results differently.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ClipUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ParamUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ThumbnailUtil;
import com.taobao.android.ugcvision.template.modules.photopreview.UGCPhotoPreviewActivity;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.android.ugcvision.template.widget.BorderFrameLayout;
import com.taobao.android.ugcvision.template.widget.BorderHelper;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.util.List;

/**
 * Holds no media list of its own: both the strip and every action read
 * mPlayerController.getMediaObjects() by position, so the adapter's order must match that list.
 */
public class VideoCutFragment extends BaseEditorFragment {
    /**
     * Request code for the replace flow started in goReplace and matched in onActivityResult.
     */
    private static final int RQ_CODE_REPLACE = 10001;

    /**
     * Request code passed to next() in goCut and matched in onActivityResult; results with this
     * code are handled whatever their result code.
     */
    public static final int RQ_CODE_CLIP = 10002;
    /**
     * Tag key stored on each LayerObject by onPreviewTimeChanged to mark layers that cover the
     * current play time.
     */
    public static final String KEY_IS_ACTIVE = "is_active";

    private RecyclerView mRecyclerView;
    private VideoClipAdapter mClipAdapter;
    private View mVOptions;
    /**
     * Read once in onCreateView and pushed back into the controller before each navigation, so
     * other screens see the same parameters.
     */
    private TaopaiParams mParams;
    private boolean isFromMultiTab;
    private LinearLayoutManager mLinearLayoutManager;

    private TextView mCutLabel;
    private Button mBtnClip;

    private BorderFrameLayout mPreviewFrameLayout;
    /**
     * True when the activity carries a non-empty "le_temp_info" extra; it decides button texts,
     * hides replace, and picks how onClipCompeleted stores a clip.
     */
    private boolean mIsLiveVideoTheme;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_template_editor_fragment_cut, null);
        // Casts the fragment's context to Activity, so the fragment must be attached to an
        // Activity when the view is created.
        mIsLiveVideoTheme = !TextUtils.isEmpty(StringUtil.getStringExtraParam((Activity) getContext(), "le_temp_info"));
        // The preview container is looked up in the host activity rather than in the inflated
        // view, so the activity layout must contain it.
        mPreviewFrameLayout = ((Activity) inflater.getContext()).findViewById(R.id.preview_container);

        BorderHelper.BorderConfig borderConfig = new BorderHelper.BorderConfig();
        borderConfig.borderColor = getResources().getColor(R.color.theme_color_dark);
        borderConfig.borderWidth = getResources().getDimensionPixelSize(R.dimen.umi_template_video_clip_select_border_width);
        mPreviewFrameLayout.setMediaBorderConfig(borderConfig);

        isFromMultiTab = ParamUtil.isFromMultiTab(getActivity());
        mParams = TPControllerInstance.getInstance(getActivity()).getParams();

        mRecyclerView = view.findViewById(R.id.video_clips);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.dw_template_editor_video_clip_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        mCutLabel = view.findViewById(R.id.tv_cut_hint);
        mClipAdapter = new VideoClipAdapter(getActivity());
        // A tap selects the clip, seeks to the start of the layer's visible time, outlines only
        // that layer, pauses, shows the options and centers the item.
        mClipAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClipAdapter.select(position);
                mPlayerController.seekTo(mPlayerController.getMediaObjects().get(position).getVisibleTime());
                LayerObject activeLayer = mPlayerController.getMediaObjects().get(position);
                mPreviewFrameLayout.setMediaLayer(new LayerObject[]{activeLayer});
                mPlayerController.pausePreview();
                mClipAdapter.select(position);
                // Runs after select() so that getSelectedMediaModel inside setFocus reads the
                // newly tapped position.
                setFocus(position);
                scrollToCenter(position);
            }
        });
        mRecyclerView.setAdapter(mClipAdapter);

        mLinearLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mCutLabel = view.findViewById(R.id.tv_cut_hint);
        mVOptions = view.findViewById(R.id.ll_cut_options);
        mBtnClip = view.findViewById(R.id.btn_option_clip);

        if (isLiveVideoTheme()) {
            view.findViewById(R.id.btn_option_replace).setVisibility(View.GONE);
            view.findViewById(R.id.view_space).setVisibility(View.GONE);
            mBtnClip.setText(getCurStringRes());
            mCutLabel.setText(R.string.str_template_panel_cut_live_hint);
            TemplateStaUtil.EditorPage.showVideoCut(mDataContext);
        } else {
            mCutLabel.setText(R.string.str_template_panel_cut_hint);
            view.findViewById(R.id.btn_option_replace).setOnClickListener((v) -> goReplace());
        }
        // One button serves both media kinds: videos go to the clip flow and images to a
        // full-screen preview; with no model for the selection nothing happens.
        mBtnClip.setOnClickListener((v) -> {
            LiteEffectCreator.LEModel.MediaModel mediaModel = getSelectedMediaModel();
            if (mediaModel == null) {
                return;
            }
            if (mediaModel.isVideo) {
                goCut();
            } else {
                goPreview();
            }
        });

        // The player may not be ready yet; onScriptAvailable fills the strip once it is.
        if (mPlayerController != null) {
            mClipAdapter.setData(mPlayerController.getMediaObjects());
        }
        // Starts with no selection, so the options row is hidden and the hint label shown.
        setFocus(-1);

        return view;
    }

    private boolean isLiveVideoTheme() {
        return mIsLiveVideoTheme;
    }

    @Override
    public BottomBarManager.TabItem getTabItem(int panelType, Context context) {
        // Registers the panel under tab id 1 with the cut icon and clip title.
        return new BottomBarManager.TabItem(1, R.drawable.icon_template_icon_cut, R.string.str_template_panel_clip);
    }

    @Override
    public void onScriptAvailable() {
        super.onScriptAvailable();
        // The adapter is null if this runs before onCreateView, so only the data fetch is
        // unguarded here.
        List<LayerObject> lores = mPlayerController.getMediaObjects();
        if (mClipAdapter != null) mClipAdapter.setData(lores);
    }

    private void scrollToCenter(int index) {
        // Offsets the item so it sits mid-strip: with a 1080 px wide list and 200 px items, the
        // offset is (1080 - 200) / 2 = 440, placing the item's left edge 440 px from the left.
        mLinearLayoutManager.scrollToPositionWithOffset(index, (mRecyclerView.getWidth() - (getResources().getDimensionPixelSize(R.dimen.umi_template_video_clip_size))) / 2);
    }

    @Override
    public void onPreviewStart() {
        super.onPreviewStart();
        // Updates are skipped while the fragment is not resumed, that is when another panel is in
        // front.
        if (!isResumed()) return;
        if (mClipAdapter != null) {
            // Playback start drops any selection: no highlight, no outline, options hidden.
            mClipAdapter.select(-1);
            mPreviewFrameLayout.setMediaLayer(null);
            setFocus(-1);
        }
    }

    @Override
    public void onPreviewTimeChanged(long currentTime) {
        super.onPreviewTimeChanged(currentTime);
        if (!isResumed()) return;
        List<LayerObject> mediaObjects = mPlayerController.getMediaObjects();
        int len = mediaObjects.size();
        boolean hasChange = false;
        int firstActiveIdx = -1;
        // Tag the layers that cover the current time as active and clear the tag on the others
        for (int i = 0; i < len; i++) {
            LayerObject layerObject = mediaObjects.get(i);
            Object activeTag = layerObject.getTag(KEY_IS_ACTIVE);
            // A layer is active only strictly inside its span: with visible time 1000, begin 0 and
            // duration 3000, time 2000 is active, while 1000 and 3000 are not.
            if (layerObject.getVisibleTime() < currentTime && layerObject.getBeginTime() + layerObject.getDuration() > currentTime) {
                // Only state changes count, so firstActiveIdx is the first layer that newly became
                // active on this tick, or -1 when layers only went inactive.
                if (activeTag == null || !(boolean) activeTag) {
                    if (firstActiveIdx == -1) {
                        firstActiveIdx = i;
                    }
                    layerObject.setTag(KEY_IS_ACTIVE, true);
                    hasChange = true;
                }
            } else {
                if (activeTag != null && (boolean) activeTag) {
                    layerObject.setTag(KEY_IS_ACTIVE, false);
                    hasChange = true;
                }
            }
        }
        // The adapter is told only when some tag flipped, so steady playback does not rebind the
        // strip each tick.
        if (hasChange) {
            mClipAdapter.updateActiveStatus(mediaObjects);
            scrollToCenter(firstActiveIdx);
        }
    }

    private void setFocus(int selectIndex) {
        // Any negative index means no selection; then only the visibility swap runs.
        boolean hasFocus = selectIndex >= 0;
        mVOptions.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        mCutLabel.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        if (!hasFocus) return;
        LiteEffectCreator.LEModel.MediaModel mediaModel = getSelectedMediaModel();
        if (mediaModel == null) return;
        // With a selection, the button reads as clip for video and as preview for images.
        mBtnClip.setText(mediaModel.isVideo ? getCurStringRes() : R.string.str_template_panel_cut_preview);
    }

    private int getCurStringRes() {
        return isLiveVideoTheme() ? R.string.str_template_panel_cut_clip_live :
                R.string.str_template_panel_cut_clip;
    }

    /**
     * Logs the selection, then sends the picker the layer's playing length as "restrict": duration
     * divided by time stretch, e.g. 4000 ms at stretch 2.0 gives 2000; a stretch of 0 leaves the
     * duration unchanged.
     */
    private void goReplace() {
        TemplateStaUtil.EditTimeLine.onFragmentChange(
                String.valueOf(mClipAdapter.getSelectPosition()), getVideoTypeByIndex(mClipAdapter.getSelectPosition()));
        LiteEffectCreator.LEModel.MediaModel mediaModel = getSelectedMediaModel();
        if (mediaModel == null) {
            return;
        }
        LayerObject loClipped = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());
        long duration;
        if (loClipped.getTimeStretch() == 0) {
            duration=loClipped.getDuration();
        } else {
            duration = (long) (loClipped.getDuration()/loClipped.getTimeStretch());
        }
        Bundle bundle = new Bundle();
        bundle.putString("mode", "0");
        bundle.putString("restrict", String.valueOf(duration));
        // The key is spelled "is_mutli_tab" and must match what the receiving screen reads.
        bundle.putBoolean("is_mutli_tab", isFromMultiTab);
        TPControllerInstance.getInstance(getActivity()).updateParams(mParams);
        TPControllerInstance.getInstance(getActivity()).next(bundle, "branch_templateLocal", RQ_CODE_REPLACE, this);
    }

    /**
     * The parameter is a list index despite its name; it returns "0" for an image layer and "1"
     * otherwise, including when the lookup throws, such as for an out-of-range index.
     */
    public String getVideoTypeByIndex(int mClipAdapter) {
        try {
            LayerObject loClipped = mPlayerController.getMediaObjects().get(mClipAdapter);
            return loClipped.getContent().mType == LiteEffectController.BindDataType.IMAGE ? "0":"1" ;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "1";
    }


    /**
     * Logs the clip action, then computes the same stretched duration as goReplace and opens the
     * clip editor for the selected video.
     */
    private void goCut() {
        TemplateStaUtil.EditTimeLine.onFragmentClip(
                String.valueOf(mClipAdapter.getSelectPosition()), getVideoTypeByIndex(mClipAdapter.getSelectPosition()));
        LiteEffectCreator.LEModel.MediaModel mediaModel = getSelectedMediaModel();
        if (mediaModel == null) {
            return;
        }

        LayerObject loClipped = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());
        Activity activity = getActivity();
        if (activity == null) return;

        long duration;
        if (loClipped.getTimeStretch() == 0) {
            duration=loClipped.getDuration();
        } else {
            duration = (long) (loClipped.getDuration()/loClipped.getTimeStretch());
        }

        // From the multi-tab entry the clip is started through ClipUtil with this fragment and
        // mParams instead of the branch route below.
        if (isFromMultiTab) {
            ClipUtil.clipVideoAndReturnInTb(activity, this, mParams, mediaModel.originPath, mediaModel.id, mediaModel.clipTimeRange,
                    StringUtil.sTimeFromMills(duration), mDataContext.templateId,
                    String.valueOf(duration), mClipAdapter.getSelectPosition(), false);
        } else {
            // An id of 0 means the file has no media-store entry; the file is scanned first and
            // the clip starts from the scan callback only if a lookup by path then finds it,
            // otherwise nothing happens.
            if (mediaModel.id == 0) {
                // No media id yet: scan the file into the media store, then look it up by path
                MediaScannerConnection.scanFile(activity,
                        new String[]{mediaModel.originPath}, new String[]{"video/mp4"},
                        (path, uri) -> {
                            Media media = ThumbnailUtil.findMediaByPath(activity, mediaModel.originPath);
                            if (media != null) {
                                // Saving the id on the shared model lets later clips of this file
                                // skip the scan.
                                mediaModel.id = media.id;
                                Bundle bundle = ClipUtil.clipData(activity, mediaModel.originPath, mediaModel.id, mediaModel.clipTimeRange,
                                        StringUtil.sTimeFromMills(duration), mDataContext.templateId, String.valueOf(duration),
                                        mClipAdapter.getSelectPosition(), isLiveVideoTheme());
                                TPControllerInstance.getInstance(activity).updateParams(mParams);
                                TPControllerInstance.getInstance(activity).next(bundle, "branch_localcut", RQ_CODE_CLIP, this);
                            }
                        });
            } else {
                Bundle bundle = ClipUtil.clipData(activity, mediaModel.originPath, mediaModel.id, mediaModel.clipTimeRange,
                        StringUtil.sTimeFromMills(duration), mDataContext.templateId, String.valueOf(duration),
                        mClipAdapter.getSelectPosition(), isLiveVideoTheme());
                TPControllerInstance.getInstance(activity).updateParams(mParams);
                TPControllerInstance.getInstance(activity).next(bundle, "branch_localcut", RQ_CODE_CLIP, this);
            }
        }
    }

    /**
     * Opens the image preview screen for the selected layer, passing its path, index, template id
     * and raw duration, with no stretch adjustment, as strings.
     */
    private void goPreview() {
        LiteEffectCreator.LEModel.MediaModel mediaModel = getSelectedMediaModel();
        Activity activity = getActivity();
        if (mediaModel == null || activity == null) {
            return;
        }
        LayerObject loClipped = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());

        Intent intent = new Intent(activity, UGCPhotoPreviewActivity.class);
        intent.putExtra("imageUrl", mediaModel.originPath);
        intent.putExtra("clipDuration", String.valueOf(StringUtil.sTimeFromMills(loClipped.getDuration())));
        intent.putExtra("index", String.valueOf(mClipAdapter.getSelectPosition()));
        intent.putExtra("tid", mDataContext.templateId);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A replace result carries "pick_info" as a JSON array; only its first entry is used, and
        // its "media" object supplies the kind (mimeType 3 means video) and origin path.
        if (requestCode == RQ_CODE_REPLACE && resultCode == Activity.RESULT_OK && data != null) {
            Toast.makeText(getContext(), "替换成功", Toast.LENGTH_LONG).show();
            String pickInfoStr = data.getStringExtra("pick_info");
            if (TextUtils.isEmpty(pickInfoStr)) return;
            JSONArray pickInfo = JSON.parseArray(pickInfoStr);
            if (pickInfo == null || pickInfo.size() < 1) return;
            JSONObject media = pickInfo.getJSONObject(0);
            JSONObject mediaModel = media.getJSONObject("media");
            if (mediaModel == null) return;
            LiteEffectCreator.LEModel.MediaModel videoMediaModel = new LiteEffectCreator.LEModel.MediaModel();
            videoMediaModel.isVideo = mediaModel.getInteger("mimeType")==3;
            videoMediaModel.originPath = mediaModel.getString("path");
            // The clipped file is preferred as the playable path, falling back to the compressed
            // one when no clip path came back.
            videoMediaModel.path = media.getString("clipPath");
            if (TextUtils.isEmpty(videoMediaModel.path)) {
                videoMediaModel.path = media.getString("compressPath");
            }
            LayerObject lo = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());
            // The new model replaces the selected layer's entry in the data context, and the strip
            // thumbnail and button text are refreshed to match.
            mDataContext.putEditableMedia(lo, videoMediaModel);
            mClipAdapter.setData(mClipAdapter.getSelectPosition(), videoMediaModel.path, videoMediaModel.isVideo ? LiteEffectController.BindDataType.VIDEO : LiteEffectController.BindDataType.IMAGE);
            mBtnClip.setText(videoMediaModel.isVideo ? getCurStringRes() : R.string.str_template_panel_cut_preview);
        } else if (requestCode == RQ_CODE_CLIP) {
            if (data != null && data.getExtras() != null) {
                String clipOutPath = data.getExtras().getString("clip_output_path");
                long[] clipOutPoint = data.getExtras().getLongArray("clip_output_point");
                // A clip result is applied only with a non-empty output path and exactly two clip
                // points, start and end.
                if (!TextUtils.isEmpty(clipOutPath) && clipOutPoint != null && clipOutPoint.length == 2) {
                    onClipCompeleted(clipOutPath, clipOutPoint);
                }
            }
            // In the multi-tab flow the parameters are pushed back to the controller on a later
            // main-thread pass.
            if (isFromMultiTab && getActivity() != null) {
                new Handler(Looper.getMainLooper()).post(() ->
                        TPControllerInstance.getInstance(getActivity()).updateParams(mParams));
            }
        }
    }

    /**
     * Applies a finished clip to the selected layer: the strip shows the clipped video, and the
     * range is stored as "start,end", e.g. points {1000, 4000} give "1000,4000".
     */
    private void onClipCompeleted(String clipOutputPath, long[] clipOutPoint) {
        if (mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition()) == null)
            return;
        LayerObject lo = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());
        LiteEffectCreator.LEModel.MediaModel mediaModel = mDataContext.mEditableMedias.get(lo);
        mClipAdapter.setData(mClipAdapter.getSelectPosition(), clipOutputPath, LiteEffectController.BindDataType.VIDEO);
        // In the live theme the range goes into the activity intent under a key suffixed with the
        // model index, and the current model is previewed again with reset set; otherwise the
        // model's range and path are updated in the data context.
        if (isLiveVideoTheme()) {
            mPlayerController.setResetStatus(true);
            Activity activity = (Activity) mBtnClip.getContext();
            activity.getIntent().putExtra("le_temp_clipTimeRange_" + mediaModel.index, clipOutPoint[0] + "," + clipOutPoint[1]);
            TemplateStaUtil.EditorPage.doVideoCut(mDataContext,  mClipAdapter.getSelectPosition(), clipOutPoint[0], clipOutPoint[1]);
            mPlayerController.preview(mPlayerController.getCurrentModel());
        } else {
            mediaModel.clipTimeRange = clipOutPoint[0] + "," + clipOutPoint[1];
            mediaModel.path = clipOutputPath;
            mDataContext.putEditableMedia(lo, mediaModel);
        }
    }

    /**
     * Maps the selected position to its layer and then to the editable media for that layer; a
     * null result means the layer has no editable media and callers stop.
     */
    private LiteEffectCreator.LEModel.MediaModel getSelectedMediaModel() {
        LayerObject lo = mPlayerController.getMediaObjects().get(mClipAdapter.getSelectPosition());
        return mDataContext.mEditableMedias.get(lo);
    }
}
