/*
 * Drives the visibility and state of the recorder screen's controls from RecorderModel,
 * TaopaiParams and the clip manager. Most work goes through update(), which recomputes each
 * control from current state; it runs at construction, on clip list changes, and when the mode
 * scroller centers index 0. A click on the ratio switch cycles the model's aspect ratio, and the
 * question-change button forwards to the model's callback and logs a tracking event.
 * updateInWindowMode hides the recording controls on its own, though the next update() resets the
 * scroller and question panel that it also sets.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.view.RecordModeScrollView;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPClipManager;

public class RecorderBinding implements View.OnClickListener {

    private final TPClipManager clipManager;


    private final RecorderModel model;

    private final TaopaiParams params;

    private final View viewActionButtonParent;

    private final View ivPreview;

    private final View llBottomFunction;

    private final View viewParallelRecordParent;

    private final View viewRecordBtnParent;

    private final TextView viewRatioSwitch;

    private final View viewPaster;

    private final View viewFilter;

    private final View viewMusic;

    private final View viewImported;

    private final View viewRecordModeParent;

    private final View viewQnaRoot;

    private final TextView viewQnaText;



    private View viewQnaChange;

    private final View ll169landscapetips;

    private RecordModeScrollView scrollView;

    public RecorderBinding(View root,

                           TPClipManager clipManager,

                           RecorderModel model,
                           TaopaiParams params) {
        this.clipManager = clipManager;

        this.model = model;

        this.params = params;

        Context context = root.getContext();
        Resources resources = context.getResources();
        ll169landscapetips = root.findViewById(R.id.ll_169_landscape_tips);
        llBottomFunction = root.findViewById(R.id.ll_bottom_function);
        viewActionButtonParent = root.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        viewParallelRecordParent = root.findViewById(R.id.taopai_recorder_video_recorder_controller);
        viewRecordBtnParent = root.findViewById(R.id.fl_record_btn);
        viewRecordModeParent = root.findViewById(R.id.ls_record_mode);
        // The ratio switch is looked up under the action button container rather than the root.
        viewRatioSwitch = (TextView) viewActionButtonParent.findViewById(R.id.img_scope);

        viewRatioSwitch.setOnClickListener(this);
        viewPaster = root.findViewById(R.id.img_add_paster);
        viewFilter = root.findViewById(R.id.taopai_recorder_filter_text);
        viewMusic = root.findViewById(R.id.img_add_music);
        viewImported = root.findViewById(R.id.v_add_local_video);
        ivPreview = root.findViewById(R.id.taopai_recorder_preview);


        // ScrollView
        scrollView = (RecordModeScrollView) root.findViewById(R.id.ls_record_mode);
        // Mode labels come from a string array resource chosen by params, and the centered index
        // is passed to the model as the workflow type.
        int res = params.getRecordModeListRes();
        String[] modeList = resources.getStringArray(res);
        scrollView.initView(modeList);

        scrollView.setRecordModeListener(new RecordModeScrollView.RecodeModeScrollListener() {
            @Override
            public void itemCentered(int index) {
                // Each centered item sets the workflow type, but only index 0 triggers a full
                // refresh here.
                model.setWorkflowType(index);
                if (index == 0) {
                    update();
                }

            }
        });

        viewQnaRoot = root.findViewById(R.id.tp_record_qan_root);
        viewQnaText = (TextView) root.findViewById(R.id.tv_qna_text);
        viewQnaChange = root.findViewById(R.id.tv_qna_change);
        viewQnaChange.setOnClickListener(this);


        // hide() sets the preview GONE, and update() right after replaces that with VISIBLE or
        // INVISIBLE depending on whether clips exist.
        hide();

        update();
    }

    public void onClipListChanged() {
        update();
    }

    public void setPreviewOnClickListener(View.OnClickListener listener) {
        if (ivPreview != null) {
            ivPreview.setOnClickListener(listener);
        }
    }

    public void updateInWindowMode(boolean inWindowMode) {
        // In window mode the recording controls become INVISIBLE; outside it they are shown, and
        // the question panel appears only in forced question mode or with workflow type
        // WORKFLOW_TYPE_QA.
        int inWindowModeInt = inWindowMode ? View.INVISIBLE : View.VISIBLE;

        viewParallelRecordParent.setVisibility(inWindowModeInt);
        viewRecordBtnParent.setVisibility(inWindowModeInt);
        viewRecordModeParent.setVisibility(inWindowModeInt);
        scrollView.setVisibility(inWindowModeInt);

        int vQna = View.INVISIBLE;
        if (inWindowModeInt == View.VISIBLE) {
            if (model.forceQnaMode() || model.getWorkflowType() == RecorderModel.WORKFLOW_TYPE_QA) {
                vQna = View.VISIBLE;
            }
        }
        viewQnaRoot.setVisibility(vQna);
    }

    public void update() {

        if (ivPreview != null) {

            int iv = clipManager.isEmpty() ? View.INVISIBLE : View.VISIBLE;
            ivPreview.setVisibility(iv);
        }

        if (ll169landscapetips != null) {
            // The tip shows only with autoRotate on, while not recording, at a wide ratio, and
            // before the device is turned sideways.
            boolean show169LandscapeTips = params.autoRotate && !model.isRecordingOrPaused() &&
                    model.isWideAspectRatio() && !model.isRotatedSideways();
            ll169landscapetips.setVisibility(show169LandscapeTips ? View.VISIBLE : View.INVISIBLE);
        }

        if (llBottomFunction != null) {
            boolean show = true;
            // A wide ratio combined with sideways rotation hides the bottom bar and, below, the
            // action buttons.
            if (model.isWideAspectRatio() && model.isRotatedSideways()) {
                show = false;
            }
            llBottomFunction.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        if (viewActionButtonParent != null) {

            boolean showActionButtons = !model.isRecordingOrPaused() && !(model.isWideAspectRatio() && model.isRotatedSideways());
            viewActionButtonParent.setVisibility(showActionButtons ? View.VISIBLE : View.INVISIBLE);

            // Once clips exist the ratio can no longer change, so the switch is made unclickable
            // and drawn inactive.
            if (!model.isClipsEmpty()) {
                viewRatioSwitch.setClickable(false);
                viewRatioSwitch.setActivated(false);
            } else {
                viewRatioSwitch.setClickable(true);
                viewRatioSwitch.setActivated(true);
            }

            // With no list or fewer than two supported ratios there is nothing to switch to, and
            // GONE also frees the switch's space.
            boolean supportMultipleRatios = !(model.getRatioSupported() == null || model.getRatioSupported().size() < 2);
            viewRatioSwitch.setVisibility(supportMultipleRatios ? View.VISIBLE : View.GONE);


            setRatioWidget(model.getAspectRatio());

        }

        boolean isRecording = model.isRecordingOrPaused();

        // Shared visibility for the optional entries: each is hidden while recording, and a params
        // flag can hide it at all times.
        int vVisibilityNormal = isRecording ? View.INVISIBLE : View.VISIBLE;

        if (params.pasterEntryOff) {
            viewPaster.setVisibility(View.INVISIBLE);
        } else {
            viewPaster.setVisibility(vVisibilityNormal);
        }

        if (!params.hasRecordFilterEntry()) {
            viewFilter.setVisibility(View.INVISIBLE);
        } else {
            viewFilter.setVisibility(vVisibilityNormal);
        }

        if (params.recordMusicOff) {
            viewMusic.setVisibility(View.INVISIBLE);
        } else {
            viewMusic.setVisibility(vVisibilityNormal);
        }

        // Importing a local video is offered only before any clip is recorded.
        boolean vImportedButton = params.hasRecordVideoPickerButton() && model.isClipsEmpty();
        viewImported.setVisibility((vImportedButton ? vVisibilityNormal : View.INVISIBLE));

        // Overrides the music visibility set above: once clips exist, music is hidden whatever
        // params say.
        boolean hasBgm = model.isClipsEmpty();
        if (!hasBgm) {
            viewMusic.setVisibility(View.INVISIBLE);
        }

        // Portrait-to-landscape mode hides the import entry, applied after the clip check so it
        // takes precedence.
        if (model.isPortraitToLandscapeMode()) {
            viewImported.setVisibility(View.INVISIBLE);
        }

        // The mode list shows only before the first clip, outside forced question mode and while
        // not recording; setMode keeps the highlighted item in line with the model.
        boolean showRecordModeList = !model.forceQnaMode() && !isRecording && model.isClipsEmpty();

        scrollView.setVisibility(showRecordModeList ? View.VISIBLE : View.INVISIBLE);
        scrollView.setMode(model.getWorkflowType());


        boolean showQnaRoot = model.forceQnaMode() || model.getWorkflowType() == RecorderModel.WORKFLOW_TYPE_QA;
        viewQnaRoot.setVisibility(showQnaRoot ? View.VISIBLE : View.INVISIBLE);

        // In forced mode the topic title from params is shown; otherwise the text comes only from
        // setQnaText.
        if (model.forceQnaMode()) {
            viewQnaText.setText(params.topicTitle);
        }
        int vQnaChange = View.INVISIBLE;
        // The change-question button needs the panel visible, no clips, no forced mode and no
        // recording.
        if (showQnaRoot && model.isClipsEmpty() && !model.forceQnaMode() && !isRecording) {
            vQnaChange = View.VISIBLE;
        }
        viewQnaChange.setVisibility(vQnaChange);
    }


    public void setQnaText(String message) {
        viewQnaText.setText(message);
    }
    public void hide() {
        if (ivPreview != null) {
            ivPreview.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.img_scope) {
            // The label is set before the model, and getNextCycleValue decides which ratio comes
            // next.
            int nextRatio = model.getNextCycleValue();
            setRatioWidget(nextRatio);
            model.setAspectRatio(nextRatio);
        } else if (id == R.id.tv_qna_change) {
            // The callback may be absent; the tracking event is sent either way.
            if (model.getCallback() != null) {
                model.getCallback().tochangeQna();
            }
            TPUTUtil.QNA.onChangeQClicked();
        }
    }

    /**
     * Mode values 1, 2, 4 and 8 map to the labels below; any other value leaves the current text
     * unchanged.
     */
    private void setRatioWidget(int mode) {
        switch (mode) {
            case 1: {
                viewRatioSwitch.setText("9:16");
                break;
            }
            case 2: {
                viewRatioSwitch.setText("1:1");
                break;
            }
            case 4: {
                viewRatioSwitch.setText("16:9");
                break;
            }
            case 8: {
                viewRatioSwitch.setText("3:4");
                break;
            }
            default:
                break;
        }
    }
}
