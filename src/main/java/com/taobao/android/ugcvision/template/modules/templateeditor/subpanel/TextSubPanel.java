/*
 * Runs the text sub-panel of the template editor. A text layer can be picked in the preview or on
 * the timeline. Picking one pauses the player, seeks it to that layer and collects the layers that
 * start near it into a group that the preview frame outlines. Editing happens in an input bar that
 * rides above the soft keyboard. Once the player is prepared, initTextLayer attaches click
 * handlers, and preview time callbacks move SelectState as the playhead enters or leaves the
 * selected layer. The confirm button writes the new text into DataContext through putEditableText.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.BaseEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.util.DeviceUtil;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.android.ugcvision.template.widget.BorderFrameLayout;
import com.taobao.android.ugcvision.template.widget.BorderHelper;
import com.taobao.android.ugcvision.template.widget.SoftInputFullScreenWorkaround;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.umipublish.framework.EventCenter;
import com.taobao.umipublish.framework.OnionParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextSubPanel extends BaseSubPanel {
    // 可编辑文字
    private List<LayerObject> mEditableTexts = new ArrayList<>();
    /**
     * Stays UNSELECTED until a preview time callback runs after a selection. The preview listener
     * then switches it between MATCH and NOT_MATCH as the playhead enters or leaves the selected
     * layer's time span.
     */
    private SelectState mSelectState = SelectState.UNSELECTED;

    // 输入面框
    private ViewGroup mInputLayout;
    private ImageView mInputEnsureBtn;
    private EditText mInputEditText;
    private TextView mTextCountLimit;
    /**
     * True only when the text's code-point count is at least the layer's minimum length.
     * afterTextChanged sets it, and the confirm button refuses to save while it is false.
     */
    private boolean mTextEditable;

    /**
     * Holds the selected layer and the action that outlines the group. onSelectText creates it,
     * and it runs when the preview reports exactly the layer's visible time, which is the time the
     * player was seeked to.
     */
    private ShowDashBorderTask mShowDashBorderTask;

    // 被选中的文字
    private LayerObject mSelectedLayerObject;

    private boolean mShowTextEdit = false;
    private BorderFrameLayout mPreviewFrameLayout;


    private Button mBtnEdit;
    private TextView mTvHint;

    public TextSubPanel(Fragment fragment, ViewGroup container, DataContext dataContext,
                        TimeLinePresenter timeLinePresenter, IPlayerController playerController) {
        super(fragment, container, dataContext, timeLinePresenter, playerController);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The input bar is inflated without a parent and then added to the activity's sub
        // container, pinned to the bottom. The view this method returns is the separate hint
        // layout built further down.
        View root = inflater.inflate(R.layout.lay_template_editor_panel_text, null);

        // preview container
        mPreviewFrameLayout = ((Activity) inflater.getContext()).findViewById(R.id.preview_container);
        // Sets a white outline 1dp wide with a 2dp dash interval for the text layers the preview
        // frame draws.
        BorderHelper.BorderConfig borderConfig = new BorderHelper.BorderConfig();
        borderConfig.dashInterval = DeviceUtil.dp2px(inflater.getContext(), 2);
        borderConfig.borderWidth = DeviceUtil.dp2px(inflater.getContext(), 1);
        borderConfig.borderColor = Color.WHITE;
        mPreviewFrameLayout.setTextBorderConfig(borderConfig);

        // 输入框布局
        mInputLayout = root.findViewById(R.id.lay_template_edit_text_bar);
        mInputEnsureBtn = root.findViewById(R.id.btn_template_edit_text_ok);
        mInputEditText = root.findViewById(R.id.input_template_edit_text_input);
        mTextCountLimit = root.findViewById(R.id.info_template_edit_text_count);

        final ViewGroup container1 = (ViewGroup) ((Activity) inflater.getContext()).findViewById(R.id.template_editor_sub_container);
        RelativeLayout.LayoutParams textEditBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textEditBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container1.addView(root, textEditBarLayoutParams);

        // TIMELINE SELECT LISTENER
        mTimeLinePresenter.addTimeLineSelectListener(new TimeLinePresenter.ITimeLineSelectListener() {
            @Override
            public void onTimeLineClick(int type, int index) {
                // This panel handles only timeline type 2, the same value it passes to
                // setTimeLineSelectIndex and setTimeLineState.
                if (type != 2) {
                    return;
                }

                // A valid index selects the matching layer. Any other index, including a null
                // list, falls to the else branch, where only -1 clears an active group and hides
                // the keyboard.
                if (mTimeLinePresenter.getData().getFlowerTexts() != null
                        && index < mTimeLinePresenter.getData().getFlowerTexts().size() && index >= 0) {

                    FlowerText flowerText = mTimeLinePresenter.getData().getFlowerTexts().get(index);

                    // Timeline entries carry no layer reference, so they are matched back to a
                    // layer by begin time, end time and text. When nothing matches, the click is
                    // ignored.
                    LayerObject clickTextLayer = findClickTextLayer(flowerText);
                    if (clickTextLayer != null) {
                        onSelectText(clickTextLayer);
                        TemplateStaUtil.EditText.selectTextInTimeline(mDataContext.templateId,
                                clickTextLayer, mEditableTexts);
                    }
                } else {
                    if (index == -1 && !mEditableTexts.isEmpty()) {
                        deselectText();
                        DeviceUtil.hideSoftInput(mInputEditText);
                    }
                }
            }
        });

        // PREVIEW LISTENER
        mPlayerController.addOnPreviewListener(new LiteEffectCreator.OnPreviewListener() {
            @Override
            public void onPreviewStart() {
                // Starting playback drops the selection, the outlines and the edit button.
                deselectText();
            }

            @Override
            public void onPreviewProgressChanged(double percentage) {

            }

            @Override
            public void onPreviewTimeChanged(long timeStamp) {
                // First branch: the player landed on the seek target from onSelectText, so the
                // outline is drawn. For example, a layer with visible time 1500 matches only a
                // callback of exactly 1500.
                if (mShowDashBorderTask != null && timeStamp == mShowDashBorderTask.clickTextLayer.getVisibleTime()) {
                    mShowDashBorderTask.action.run();
                    mSelectState = SelectState.SELECTED_AND_MATCH_TIME;
                } else if (mSelectState == SelectState.SELECTED_AND_NOT_MATCH_TIME && mShowDashBorderTask != null
                        && timeStamp > mShowDashBorderTask.clickTextLayer.getBeginTime()
                        && timeStamp < mShowDashBorderTask.clickTextLayer.getBeginTime() + mShowDashBorderTask.clickTextLayer.getDuration()) {

                    mSelectState = SelectState.SELECTED_AND_MATCH_TIME;
                    makeUnselectTextLayerUnclickable(mShowDashBorderTask.clickTextLayer.getBeginTime());
                    mPreviewFrameLayout.setTextLayer(mEditableTexts.toArray(new LayerObject[0]));
                    showEditButton(false);
                } else if (mSelectState == SelectState.SELECTED_AND_MATCH_TIME && mShowDashBorderTask != null
                        && (timeStamp < mShowDashBorderTask.clickTextLayer.getBeginTime()
                        || timeStamp > mShowDashBorderTask.clickTextLayer.getBeginTime() + mShowDashBorderTask.clickTextLayer.getDuration())) {
                    mSelectState = SelectState.SELECTED_AND_NOT_MATCH_TIME;
                    mPreviewFrameLayout.setTextLayer(null);
                    makeTextLayerClickable();
                    showEditButton(false);
                }
            }

            @Override
            public void onPreviewPause() {

            }
        });

        // PREPARE LISTENER
        mPlayerController.addOnPrepareListener(new LiteEffectCreator.OnPrepareListener() {
            @Override
            public void onScriptAvailable() {

            }

            @Override
            public void onPrepared() {
                // Layers exist only after preparation, so click listeners can be attached only at
                // this point.
                initTextLayer();
            }

            @Override
            public void onPrepareFailed() {

            }
        });

        // 确定按钮
        mInputEnsureBtn.setOnClickListener((v) -> {
            if (mSelectedLayerObject == null) {
                return;
            }
            // 字数验证
            if (!mTextEditable) {
                Toast.makeText(inflater.getContext(), String.format(inflater.getContext().getString(R.string.str_template_panel_text_min_tip), mSelectedLayerObject.getMinTextLength()), Toast.LENGTH_SHORT).show();
                return;
            }
            mInputLayout.setVisibility(View.GONE);
            DeviceUtil.hideSoftInput(mInputEditText);
            // The text is read before the field is cleared. setText("") fires the watcher while
            // the layer is still selected, which resets mTextEditable for the next edit.
            String editText = mInputEditText.getText().toString();
            mInputEditText.setText("");

            // Stores the new text for this layer in the shared data context.
            mDataContext.putEditableText(mSelectedLayerObject, editText);

            TemplateStaUtil.EditText.confirmEditText(mDataContext.templateId, mSelectedLayerObject, editText);
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSelectedLayerObject == null) {
                    return;
                }

                int maxTextLength = mSelectedLayerObject.getMaxTextLength();
                int minTextLength = mSelectedLayerObject.getMinTextLength();
                String editText = s.toString();

                // codePoint
                int codePointCount = editText.codePointCount(0, editText.length());
                // 最大字数提示
                if (codePointCount > maxTextLength) {
                    Toast.makeText(inflater.getContext(), String.format(inflater.getContext().getString(R.string.str_template_panel_text_max_tip), maxTextLength), Toast.LENGTH_SHORT).show();

                    // 截断
                    final int endingIndex = editText.offsetByCodePoints(0, maxTextLength);
                    editText = editText.substring(0, endingIndex);

                    // The watcher is detached while the truncated text is set, so that setText
                    // does not call this method again recursively.
                    mInputEditText.removeTextChangedListener(this);
                    mInputEditText.setText(editText);
                    mInputEditText.setSelection(editText.length());
                    mInputEditText.addTextChangedListener(this);
                    mTextCountLimit.setText(mSelectedLayerObject.getMaxTextLength() + "/" + mSelectedLayerObject.getMaxTextLength());
                } else {
                    mTextCountLimit.setText(codePointCount + "/" + mSelectedLayerObject.getMaxTextLength());
                }

                // 字数限制
                if (codePointCount < minTextLength) {
                    mInputEnsureBtn.setBackgroundResource(R.drawable.dw_template_input_ok_bg_disable);
                    mTextEditable = false;
                } else {
                    mInputEnsureBtn.setBackgroundResource(R.drawable.dw_template_input_ok_bg_enable);

                    mTextEditable = true;
                }
            }
        });

        // 初始化键盘隐藏监听
        SoftInputFullScreenWorkaround workaround = new SoftInputFullScreenWorkaround(((Activity) inflater.getContext()).findViewById(R.id.template_editor_container));
        workaround.listenSoftInput(new SoftInputFullScreenWorkaround.SoftInputListener() {
            @Override
            public void onSoftInputShow(int height) {
                // Over 200ms, slides the bar up by the keyboard height from its resting position
                // while fading alpha from 0 to 1.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mInputLayout, "translationY", 0f, -height);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mInputLayout.setAlpha(animation.getAnimatedFraction());
                    }
                });
                animator.start();
            }

            @Override
            public void onSoftInputHide() {
                // Closing the keyboard ends editing. It sends the "immersive" event, drops the
                // selection, hides and clears the bar, and removes the outlines.
                EventCenter.getInstance().sendEventSync("immersive", null);
                deselectText();

                mInputLayout.setVisibility(View.GONE);
                mInputEditText.setText("");
                // Animates from the bar's current offset back to 0 while fading it out.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mInputLayout, "translationY", mInputLayout.getTranslationY(), 0f);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mInputLayout.setAlpha(1 - animation.getAnimatedFraction());
                    }
                });
                animator.start();

                // Sets GONE again once the 200ms animation has ended.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> mInputLayout.setVisibility(View.GONE), animator.getDuration());

                mPreviewFrameLayout.setTextLayer(null);
            }
        });

        // The returned view is the hint layout, which holds the edit button and the hint text.
        // showEditButton switches between them.
        View subView = inflater.inflate(R.layout.lay_template_editor_panel_text_hit, null);
        mBtnEdit = subView.findViewById(R.id.btn_option_edit);
        mTvHint = subView.findViewById(R.id.tv_text_hint);
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens only when a selection exists and it belongs to the current group.
                if (mSelectedLayerObject != null && mEditableTexts.contains(mSelectedLayerObject)) {
                    showEditPanel();
                }
            }
        });
        return subView;
    }

    /**
     * Opens the input bar and keyboard pre-filled with the selected layer's text.
     */
    private void showEditPanel() {
        mPreviewFrameLayout.setShowEditText(false);
        mInputLayout.setVisibility(View.VISIBLE);
        DeviceUtil.showSoftInput(mInputEditText);
        if (mSelectedLayerObject != null) {
            if (mSelectedLayerObject.getContent() != null) {
                String content = mSelectedLayerObject.getContent().mData;
                final int length = TextUtils.isEmpty(content) ? 0 : content.length();
                // setText below fires the watcher. The watcher rewrites this label with the
                // code-point count and sets mTextEditable from the prefilled text.
                mTextCountLimit.setText(length + "/" + mSelectedLayerObject.getMaxTextLength());
                mInputEditText.setText(content);
                // Selects all the text so typing replaces it.
                mInputEditText.setSelection(0, mInputEditText.getText().length());
            }

            TemplateStaUtil.EditText.editText(mDataContext.templateId, mSelectedLayerObject);
        }
    }

    private void showEditButton(boolean isTimeMatch) {
        // Applies only to the live video theme. For any other theme, the button and hint keep
        // their current visibility.
        if (!mTimeLinePresenter.isLiveVideoTheme()) return;
        mBtnEdit.setVisibility(isTimeMatch ? View.VISIBLE : View.GONE);
        mTvHint.setVisibility(isTimeMatch ? View.GONE : View.VISIBLE);
    }

    private void initTextLayer() {
        Map<LayerObject, String> editableTexts = mDataContext.mEditableTexts.getData();
        if (editableTexts == null) {
            return;
        }

        // Widens each layer's touch area by 10dp on the left and right and by 2dp on the top and
        // bottom.
        int horizontalExtent = DeviceUtil.dp2px(mInputEditText.getContext(), 10);
        int verticalExtent = DeviceUtil.dp2px(mInputEditText.getContext(), 2);
        for (LayerObject layerObjectKey : editableTexts.keySet()) {
            layerObjectKey.setTouchExtension(new Rect(-horizontalExtent, -verticalExtent, horizontalExtent, verticalExtent));
            layerObjectKey.setOnClickListener(new LayerObject.OnClickListener() {
                @Override
                public void onClick(LayerObject clickText) {
                    // 如果属于可编辑文字，直接进入编辑模式
                    if (mEditableTexts.contains(clickText)) {
                        mSelectedLayerObject = clickText;
                        showEditPanel();
                    } else {
                        // 选中相应area 并进入area编辑
                        BaseEditorFragment baseEditorFragment = (BaseEditorFragment) mFragment;
                        int currentPanelType = baseEditorFragment.getCurrentType();
                        // Switches to tab 1, matching getPanelType, when another panel is active,
                        // so the text panel shows the new selection.
                        if (currentPanelType != getPanelType()) {
                            OnionParam param = OnionParam.instance();
                            param.put("tabKey", 1);
                            EventCenter.getInstance().sendEventSync("activeTab", param);
                        }

                        // Syncs the timeline highlight. The index is -1 when no timeline entry
                        // matches the layer.
                        mTimeLinePresenter.setTimeLineSelectIndex(2, getFlowerTextIndex(clickText));

                        onSelectText(clickText);

                        TemplateStaUtil.EditText.selectTextInPreview(mDataContext.templateId, currentPanelType,
                                clickText, mEditableTexts);
                    }
                }
            });
        }

    }

    @Nullable
    private LayerObject findClickTextLayer(@NonNull FlowerText flowerText) {
        // Returns the first layer, in key iteration order, whose begin time, end time and text all
        // equal the timeline entry's. It returns null when the map is missing or empty, or when
        // nothing matches.
        if (mDataContext.mEditableTexts.getData() == null
                || mDataContext.mEditableTexts.getData().isEmpty()) {
            return null;
        }

        for (LayerObject layerObject : mDataContext.mEditableTexts.getData().keySet()) {
            if (layerObject.getBeginTime() == flowerText.startTime
                    && layerObject.getBeginTime() + layerObject.getDuration() == flowerText.endTime
                    && TextUtils.equals(layerObject.getContent().mData, flowerText.text)
                    ) {
                return layerObject;
            }
        }

        return null;
    }

    /**
     * Linear search over the timeline's text entries, using the same match rules as
     * findClickTextLayer. Returns the first matching index, or -1.
     */
    private int getFlowerTextIndex(LayerObject layerObject) {
        if (mTimeLinePresenter.getData().getFlowerTexts().isEmpty()) {
            return -1;
        }

        List<FlowerText> flowerTexts = mTimeLinePresenter.getData().getFlowerTexts();
        int flowerTextCount = flowerTexts.size();

        for (int i = 0; i < flowerTextCount; i++) {
            FlowerText flowerText = flowerTexts.get(i);
            if (flowerText.startTime == layerObject.getBeginTime()
                    && flowerText.endTime == layerObject.getBeginTime() + layerObject.getDuration()
                    && TextUtils.equals(flowerText.text, layerObject.getContent().mData)
                    ) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rebuilds the group around baseTime. Layers inside the open window (baseTime - delta,
     * baseTime + delta) are added and made clickable, and all others become unclickable. For
     * example, with baseTime 5000 and delta 300, a layer starting at 4800 is in and one starting
     * at 5300 is out.
     */
    private void findEditableTextsAndSetClickable(long baseTime) {
        mEditableTexts.clear();
        if (mDataContext.mEditableTexts.getData() == null
                || mDataContext.mEditableTexts.getData().isEmpty()) {
            return;
        }

        int delta = OrangeUtil.getGroupTextStartTimeDelta();
        for (LayerObject t : mDataContext.mEditableTexts.getData().keySet()) {
            if ((t.getBeginTime() < (baseTime + delta)) && (t.getBeginTime() > (baseTime - delta))) {
                mEditableTexts.add(t);
                t.setClickable(true);
            } else {
                t.setClickable(false);
            }
        }
    }

    /**
     * 将非当前选中的文本置为不可点击
     */
    private void makeUnselectTextLayerUnclickable(long baseTime) {
        if (mDataContext.mEditableTexts.getData() == null
                || mDataContext.mEditableTexts.getData().isEmpty()) {
            return;
        }

        int delta = OrangeUtil.getGroupTextStartTimeDelta();
        for (LayerObject t : mDataContext.mEditableTexts.getData().keySet()) {
            if ((t.getBeginTime() < (baseTime + delta)) && (t.getBeginTime() > (baseTime - delta))) {
                t.setClickable(true);
            } else {
                t.setClickable(false);
            }
        }
    }

    /**
     * The group is rebuilt before pausing and seeking, because the outline action reads
     * mEditableTexts later, when the seek lands.
     */
    private void onSelectText(@NonNull LayerObject clickText) {
        mSelectedLayerObject = clickText;
        mShowTextEdit = true;
        findEditableTextsAndSetClickable(clickText.getBeginTime());
        // 暂停视频
        mPlayerController.pausePreview();
        // 滚动到相应时间点
        mPlayerController.seekTo(clickText.getVisibleTime());
        // 边框状态
        mPreviewFrameLayout.setShowEditText(true);
        // 等待视频seek并显示出来的时候，出现
        mShowDashBorderTask = new ShowDashBorderTask(clickText, () -> mPreviewFrameLayout.setTextLayer(mEditableTexts.toArray(new LayerObject[0])));
        showEditButton(true);
    }

    /**
     * Resets all selection state: the selected layer, the group, the outlines, the pending task
     * and SelectState. It also makes every layer clickable and hides the edit button.
     */
    private void deselectText() {
        mSelectedLayerObject = null;
        mEditableTexts.clear();
        mPreviewFrameLayout.setTextLayer(null);
        mShowDashBorderTask = null;
        makeTextLayerClickable();
        mSelectState = SelectState.UNSELECTED;
        mShowTextEdit = false;
        showEditButton(false);
    }

    /**
     * Does nothing when the data context holds no editable texts.
     */
    private void makeTextLayerClickable() {
        if (mDataContext.mEditableTexts.getData() == null
                || mDataContext.mEditableTexts.getData().isEmpty()) {
            return;
        }

        for (LayerObject t : mDataContext.mEditableTexts.getData().keySet()) {
            t.setClickable(true);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Puts the timeline into state 2, the same value used for text selection in the timeline
        // listener.
        mTimeLinePresenter.setTimeLineState(2);
    }

    @Override
    public int getPanelType() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Tracks whether the playhead lies inside the selected layer's time span. The preview listener
     * changes it only while a task is pending.
     */
    private enum SelectState {
        UNSELECTED,
        SELECTED_AND_MATCH_TIME,
        SELECTED_AND_NOT_MATCH_TIME
    }

    /**
     * Pairs a selected layer with the action that draws its outline. The preview listener calls
     * action directly, and run simply delegates to it.
     */
    private static class ShowDashBorderTask implements Runnable {
        public LayerObject clickTextLayer; // 被点击的图层
        public Runnable action; // 动作

        public ShowDashBorderTask(LayerObject clickTextLayer, Runnable action) {
            this.clickTextLayer = clickTextLayer;
            this.action = action;
        }

        @Override
        public void run() {
            action.run();
        }
    }
}
