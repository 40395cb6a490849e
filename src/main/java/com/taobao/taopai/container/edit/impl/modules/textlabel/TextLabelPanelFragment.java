/*
 * Editing panel for text labels, built from a thumbnail seek bar and an add button. The seek bar
 * lets the user scrub playback and drag the selected label's in/out range. The button opens a
 * text-input dialog; a confirmed result fills a text track from the effect component, wraps it in
 * a new holder set as selectedFont, and calls notifyFontAdded so the overlay fragment creates and
 * applies the view. The DragListener this panel registers on the shared module shows or hides the
 * seek bar's range overlay when the overlay selects, deselects or deletes a label. Opening the
 * panel resets the shared holder list and selection.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.edit.font.track.TextTrackHolder;
import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.edit.view.TPVideoHorizonScrollView;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;
import com.taobao.tixel.dom.v1.TextTrack;

import java.util.ArrayList;

/**
 * 飘字编辑面板
 */
public final class TextLabelPanelFragment extends CustomFragment<TextLabelPanelModule> implements EditorListener {

    /**
     * Passed to fontSeekBar.init together with the timeline and the editor duration.
     */
    public static final int DURATION_PER_IMG = 1000;

    /**
     * Minimum time that must remain after the current position to add a label, and the initial
     * range length of a new label's seek-bar overlay.
     */
    public static final int K_INIT_OVERLAY_DURATION = 3000;

    /**
     * 飘字数量上限
     */
    public static final int K_MAX_LIMIT = 4;

    /**
     * 飘字模板UI对象
     */
    private ArrayList<TextTrackHolder> fontViewModels;

    /**
     * 飘字源数据
     */
    private EffectComponent mDecorationEditor;

    /**
     * 视频编辑控制
     */
    private EditViewModel mVideoEditor;

    /**
     * 播放器控制
     */
    private PlaybackViewModel mPlayerController;
    /**
     * The last dialog shown; its target fragment is cleared before a new dialog replaces it.
     */
    private TextInputDialogFragment textInputDialogFragment;

    @Override
    public void onCommandResponse(String name, Object payload) {

    }

    @Override
    public void onEditorDataChanged(String entity) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_textlabel_panel, null);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resets the shared list and selection, which the overlay fragment also reads; the
        // overlay's reconstructExistFont refills the list from stored items when it runs.
        getModule().getTextLabelModule().getFontViewModels().clear();
        getModule().getTextLabelModule().selectedFont = null;

        mVideoEditor = getModule().getSession().getVideoComponent();
        mDecorationEditor = getModule().getSession().getEffectComponent();
        mPlayerController = getModule().getSession().getPlayerController();
        fontViewModels = getModule().getTextLabelModule().getFontViewModels();
        getModule().getSession().addListener(this);

        // Fills the module's single drag-listener slot. A true state shows the label's in/out
        // range on the seek bar, and false hides it.
        getModule().getTextLabelModule().setDragListener(new TextLabelModule.DragListener() {
            @Override
            public void onDragHidden() {
                fontSeekBar.hideDragOverlay();
            }

            @Override
            public void onDragStateChanged(TextTrackHolder fontViewModel, boolean variable) {
                if (variable) {
                    fontSeekBar.showDragOverlayRange(
                        ProjectEditUtils.getInPointMillis(fontViewModel.textTrack),
                        ProjectEditUtils.getOutPointMillis(fontViewModel.textTrack));
                } else {
                    fontSeekBar.hideDragOverlay();
                }
            }
        });

        // Optional background colour given as a resource name in the arguments and resolved by
        // CustomizerManager; Integer.MIN_VALUE leaves the background unchanged.
        if (getArguments() != null) {
            String bgColor = getArguments().getString("key_module_bgcolor");
            if (bgColor != null && !"".equals(bgColor)) {
                int bgColorResId = CustomizerManager.getInstance().getResourceId(bgColor);
                if (bgColorResId != Integer.MIN_VALUE) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), bgColorResId));
                }
            }
        }

        fontSeekBar = view.findViewById(R.id.tp_edit_font_seekbar);
        ThumbnailSession thumbnailGenerator = mVideoEditor.getTimeline();
        // The editor duration, truncated to int, bounds the range the seek bar can select.
        int maxSelectableDuration = (int) mVideoEditor.getDuration();
        fontSeekBar.init(thumbnailGenerator, maxSelectableDuration,
            DURATION_PER_IMG,
            new TPVideoClipAreaView.ClipAreaChangedListener() {
                @Override
                public void onStartTimeChanged(long startTime) {
                    // Range edits apply only to the selected holder and are dropped when none is
                    // selected. After each edge change, the track's range is remapped to the
                    // current track group.
                    TextTrackHolder selectedFont = getModule().getTextLabelModule().selectedFont;
                    if (selectedFont != null) {
                        TextTrack fontViewModel = selectedFont.textTrack;
                        ProjectEditUtils.setInPointMillis(fontViewModel, (int) startTime);
                        ProjectEditUtils.remapTextRange(fontViewModel, mVideoEditor.getTrackGroup());
                    }
                }

                @Override
                public void onEndTimeChanged(long endTime) {
                    TextTrackHolder selectedFont = getModule().getTextLabelModule().selectedFont;
                    if (selectedFont != null) {
                        TextTrack fontViewModel = selectedFont.textTrack;
                        ProjectEditUtils.setOutPointMillis(fontViewModel, (int) endTime);
                        ProjectEditUtils.remapTextRange(fontViewModel, mVideoEditor.getTrackGroup());
                    }

                }

                @Override
                public void onDragStarted() {
                    // Stops the scroll view from intercepting touches while a range handle is
                    // dragged; onDragEnded restores it.
                    fontSeekBar.disableInterceptTouchEvent();
                }

                @Override
                public void onDragEnded() {
                    fontSeekBar.enableInterceptTouchEvent();
                }
            });
        fontSeekBar.hideDragOverlay();

        fontSeekBar.setScrollListener(new TPVideoHorizonScrollView.ScrollListener2() {
            @Override
            public void onScrollRatioChanged(float ratio) {
                // Maps the scroll ratio linearly to a seek position: a ratio of 0.25 on a 20000 ms
                // duration seeks to 5000.
                int timestamp = (int) (mPlayerController.getDuration() * ratio);
                mPlayerController.seekTo(timestamp);
            }

            @Override
            public void onTouched() {
                mPlayerController.play();
            }
        });
        tvEditFont = view.findViewById(R.id.tev_edit_font);
        // Opens the input dialog with -1 as the typeface id for the builder.
        tvEditFont.setOnClickListener(v -> showInputPanel(-1));
    }

    private TPVideoHorizonScrollView fontSeekBar;
    private TextView tvEditFont;

    /**
     * 弹窗输入文字
     */
    private void showInputPanel(int id) {
        // Checks run in order. First, too little time left (at 18500 of 20000 ms, 1500 remain,
        // below 3000) shows a toast and returns before playback starts. Next comes the count
        // limit, and only then does the dialog open.
        int currTime = mPlayerController.getCurrentPosition();
        int totalTime = mPlayerController.getDuration();
        if ((totalTime - currTime) < K_INIT_OVERLAY_DURATION) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.tp_edit_font_not_enough_time_left), Toast.LENGTH_SHORT).show();
            return;
        }
        mPlayerController.play();
        // Blocks adding once the shared list holds K_MAX_LIMIT labels.
        if (fontViewModels.size() == K_MAX_LIMIT) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.tp_edit_font_max_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        hideCurrentFontStyle();
        // Clears the previous dialog's target fragment before a new dialog replaces it.
        if (textInputDialogFragment != null) {
            textInputDialogFragment.setTargetFragment(null, 0);
        }

        textInputDialogFragment = new TextInputDialogFragment.Builder()
            .setTypeface(id)
            .buildForTarget(null, -1);

        // The result comes back through onActivityResult with REQUEST_CODE_TEXT_INPUT.
        textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
        textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "text-input");
    }

    /**
     * 隐藏所有view编辑状态
     */
    private void hideCurrentFontStyle() {
        for (TextTrackHolder fontViewModel : fontViewModels) {
            fontViewModel.touchView.setEditable(false);
        }
        fontSeekBar.hideDragOverlay();
    }

    private final static int REQUEST_CODE_TEXT_INPUT = 0x100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are handed to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_TEXT_INPUT:
                onTextInputResult(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 编辑文字后执行操作
     */
    private void onTextInputResult(int resultCode, Intent data) {
        // Any result code other than RESULT_OK adds nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        String text = TextInputDialogFragment.getText(data);
        int typeface = TextInputDialogFragment.getTypeface(data);
        int textColorArgb = TextInputDialogFragment.getTextColor(data);
        float size = TextInputDialogFragment.getTextSize(data);
        onTextInputResult(text, size, textColorArgb, typeface);
    }

    /**
     * 编辑文字后执行操作
     * 绘制字体页面
     */
    public void onTextInputResult(String text, float size, int textColorArgb, int typeface) {
        // Fills a text track from the effect component. The holder wrapping it must be set as
        // selectedFont before notifyFontAdded, because the overlay's listener reads it from there.
        TextTrack fontViewModel = mDecorationEditor.getTextTrack();
        fontViewModel.setFontSize(size);
        fontViewModel.setTextColor(textColorArgb);
        fontViewModel.setText(text);
        fontViewModel.setTypeface(typeface);
        // 设置为编辑状态
        getModule().getTextLabelModule().selectedFont = new TextTrackHolder();
        getModule().getTextLabelModule().selectedFont.textTrack = fontViewModel;
        getModule().getTextLabelModule().notifyFontAdded();
        // A new label's range overlay starts K_INIT_OVERLAY_DURATION long.
        fontSeekBar.showInitDragOverlay(K_INIT_OVERLAY_DURATION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getModule().getSession().removeListener(this);
        // Clears only the drag listener; the overlay fragment clears the font-added listener.
        getModule().getTextLabelModule().clearDragListener();
    }

    /**
     * 播放状态变化
     */
    @Override
    public void onPlayStateChanged(String change, Object payload) {
        switch (change) {
            case "state_player_video_progress":
                // Turns the progress payload into a 0..1 ratio (5000 of 20000 slides to 0.25).
                // Every tick also hides the range overlay.
                fontSeekBar.slideViewTo(((Integer) payload) * 1.0f / mPlayerController.getDuration());
                fontSeekBar.hideDragOverlay();
                break;
        }
    }
}
