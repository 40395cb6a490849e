/*
 * Draws text labels as TPSingleTouchView children over the preview and keeps them in step with the
 * effect component's "type_font" items. After first layout, stored items are rebuilt into views
 * from their normalized left/top/right/bottom values. New labels arrive through the shared
 * module's font-added callback, are centred in the container and are applied as effect items.
 * Playback progress shows only the labels whose in/out range covers the current time. commit
 * clears the type and writes each view's position back as normalized bounds. The holder list is
 * shared with the panel fragment through TextLabelModule.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.font.track.TextTrackHolder;
import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.taopai.business.view.TPSingleTouchView;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.component.EffectComponent;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.stage.text.TextBitmapRenderer;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 飘字
 */
public final class TextLabelOverlayFragment extends CustomFragment<TextLabelOverlayModule> implements EditorListener {

    // region 数据功能

    /**
     * 播放器控制
     */
    private PlaybackViewModel mPlayerController;
    /**
     * 视频合成控制
     */
    private EditViewModel mVideoEditor;
    /**
     * 飘字数据
     */
    private EffectComponent mDecorationEditor;
    /**
     * 合成布局
     */
    private ViewGroup mContainerView;
    /**
     * 绘制手势
     */
    private ArrayList<TextTrackHolder> fontViewModels;

    /**
     * 文字转bitmap
     */
    private final TextBitmapRenderer textRasterizer = new TextBitmapRenderer();

    /**
     * Container size captured by the posted runnable; saveFonts() divides by these, so they stay
     * zero until that runnable has run.
     */
    private int width;
    private int height;
    // endregion

    // region 生命周期/视图创建/数据处理


    @Override
    public void onCommandResponse(String name, Object payload) {

    }

    @Override
    public void onEditorDataChanged(String entity) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_textlabel_overlay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainerView = (ViewGroup) view;
        // 视频合成控制
        mVideoEditor = getModule().getSession().getVideoComponent();
        // 飘字数据
        mDecorationEditor = getModule().getSession().getEffectComponent();
        // 播放器控制
        mPlayerController = getModule().getSession().getPlayerController();

        // Same list object the module and the panel fragment hold, so adds and removes here are
        // visible to both.
        fontViewModels = getModule().getTextLabelModule().getFontViewModels();
        getModule().getSession().addListener(this);

        // Relies on the panel having set selectedFont first. createView sizes and centres that
        // holder's track, the holder is tracked here, and its track is applied as a new effect
        // item.
        getModule().getTextLabelModule().setFontAddedListener(() -> {
            TextTrack fontTrackItem = createView(getModule().getTextLabelModule().selectedFont);
            fontViewModels.add(getModule().getTextLabelModule().selectedFont);
            EffectComponent.TrackItem effectItem = new EffectComponent.TrackItem();
            effectItem.type = "type_font";
            effectItem.track = fontTrackItem;
            mDecorationEditor.applyItem(effectItem);
        });

        // Posted so it runs after layout, when the container size is known; the same size is then
        // kept for saveFonts().
        mContainerView.post(new Runnable() {
            @Override
            public void run() {
                reconstructExistFont(mContainerView.getWidth(), mContainerView.getHeight());
                width = mContainerView.getWidth();
                height = mContainerView.getHeight();
            }
        });

    }

    /**
     * 新建飘字View
     */
    private TextTrack createView(TextTrackHolder holder) {
        // Renders the text to a bitmap whose pixel size drives both the normalized bounds and the
        // on-screen scale.
        TPSingleTouchView fontView = new TPSingleTouchView(getContext());
        Bitmap bitmap = textRasterizer.renderText(
            holder.textTrack.getText(),
            holder.textTrack.getFontSize(),
            holder.textTrack.getTextColor(),
            holder.textTrack.getTypeface());
        fontView.setImageBitmap(bitmap);
        fontView.setOnDeleteListener(new DeleteListener(fontView));
        fontView.setOnClickListener(new ClickListener(fontView));
        int projectWidth = mVideoEditor.getProjectWidth();
        int projectHeight = mVideoEditor.getProjectHeight();
        int viewWidth = mContainerView.getWidth();
        // Bitmap size as a fraction of the project frame. For example, a 200x50 bitmap in a
        // 1000x500 project gives 0.2 and 0.1, so the bounds become left 0.4, right 0.6, top 0.45
        // and bottom 0.55.
        float widthWeight = (float) bitmap.getWidth() / projectWidth;
        float heightWeight = (float) bitmap.getHeight() / projectHeight;
        ProjectEditUtils.setTextLeft(holder.textTrack, 0.5f - widthWeight / 2);
        ProjectEditUtils.setTextRight(holder.textTrack, 0.5f + widthWeight / 2);
        ProjectEditUtils.setTextTop(holder.textTrack, 0.5f - heightWeight / 2);
        ProjectEditUtils.setTextBottom(holder.textTrack, 0.5f + heightWeight / 2);
        // Maps the bitmap onto the same fraction of the container width. With widthWeight 0.2 and
        // a 500 px container, 0.2*500/200 = 0.5, so the 200 px bitmap is drawn 100 px wide.
        float scale = (widthWeight * viewWidth) / bitmap.getWidth();
        // The centre uses container pixels, as reconstructExistFont does.
        fontView.setCenterPoint(new PointF(viewWidth / 2, mContainerView.getHeight() / 2));
        fontView.setImageScale(scale);
        // The holder keeps the view, which is added to the container before the holder's own track
        // is returned for the caller to apply.
        holder.touchView = fontView;
        fontViewCreated(holder);
        return holder.textTrack;
    }
    // endregion

    // region 业务逻辑

    /**
     * 构建已存在字体layout布局
     */
    public void reconstructExistFont(int width, int height) {
        // Marks the "type_font" type disabled in the effect component before views are built from
        // its items.
        mDecorationEditor.setTypeEnabled("type_font", false);
        List<EffectComponent.TrackItem> effectStickerItems = mDecorationEditor.getItems("type_font");
        // With no stored items, the shared list is left as it is and nothing is attached.
        if (effectStickerItems != null && effectStickerItems.size() != 0) {
            // Cleared so that holders from an earlier pass are not duplicated.
            fontViewModels.clear();
            for (EffectComponent.TrackItem effectTrackItem : effectStickerItems) {
                TextTrack fontTrack = (TextTrack) effectTrackItem.track;
                TPSingleTouchView fontView = new TPSingleTouchView(getContext());
                Bitmap bitmap = textRasterizer.renderText(
                    fontTrack.getText(),
                    fontTrack.getFontSize(),
                    fontTrack.getTextColor(),
                    fontTrack.getTypeface());
                fontView.setImageBitmap(bitmap);
                // Inverts the normalized bounds. For left 0.4, right 0.6 and a 200 px bitmap in a
                // 500 px container, the scale is 0.2/200*500 = 0.5 and the centre x is 0.5*500 =
                // 250.
                float scale = (fontTrack.getRightValue() - fontTrack.getLeftValue()) / bitmap.getWidth();
                fontView.setImageScale(scale * width);
                float x = (fontTrack.getLeftValue() + fontTrack.getRightValue()) / 2 * width;
                float y = (fontTrack.getTopValue() + fontTrack.getBottomValue()) / 2 * height;
                fontView.setCenterPoint(new PointF(x, y));
                TextTrackHolder holder = new TextTrackHolder();
                holder.textTrack = fontTrack;
                holder.touchView = fontView;
                fontViewModels.add(holder);
                fontView.setOnDeleteListener(new DeleteListener(fontView));
                fontView.setOnClickListener(new ClickListener(fontView));
                // Every rebuilt view starts non-editable, and only the last one is made editable
                // below.
                fontView.setEditable(false);
            }
            // Indexing by the item count picks the last holder, because the list was cleared and
            // then got one holder per item.
            getModule().getTextLabelModule().selectedFont = fontViewModels.get(effectStickerItems.size() - 1);
            getModule().getTextLabelModule().selectedFont.touchView.setEditable(true);
            fontAttachViews(fontViewModels);
            // Sets each view's visibility for the current playback position.
            preViewFonts(mPlayerController.getCurrentPosition());
            updateEffectPoint(); //重新设值
        }
    }

    /**
     * 将各飘字轨道同步到当前轨道组
     */
    public void updateEffectPoint() {
        // Each tracked text track is remapped against the track group currently held by the video
        // component.
        TrackGroup trackGroup = mVideoEditor.getTrackGroup();
        for (TextTrackHolder fontViewModel : fontViewModels) {
            ProjectEditUtils.remapTextToGroup(fontViewModel.textTrack, trackGroup);
        }
    }

    // endregion

    // region 页面交互功能

    /**
     * 监听view操作
     */
    private class ClickListener implements View.OnClickListener {
        /**
         * The view this listener was made for; it is compared by identity with each holder's
         * touchView.
         */
        TPSingleTouchView singleTouchView;

        public ClickListener(TPSingleTouchView fontView) {
            singleTouchView = fontView;
        }

        @Override
        public void onClick(View view) {
            mPlayerController.play();
            // The clicked view's holder becomes selectedFont and is made editable through
            // setFontEditable, which also notifies the drag listener. Every other view is made
            // non-editable without a notification.
            for (TextTrackHolder fontViewModel : fontViewModels) {
                if (fontViewModel.touchView != singleTouchView) {
                    fontViewModel.touchView.setEditable(false);
                } else {
                    getModule().getTextLabelModule().selectedFont = fontViewModel;
                    setFontEditable(fontViewModel, true);
                }
            }
        }
    }

    /**
     * Pairs the editable flag with a drag-state notification so that the panel's range overlay
     * follows the selection.
     */
    private void setFontEditable(@NonNull TextTrackHolder holder, boolean isEdit) {
        holder.touchView.setEditable(isEdit);
        getModule().getTextLabelModule().notifyDragStateChanged(holder, isEdit);
    }

    /**
     * 监听view删除操作
     */
    private class DeleteListener implements TPSingleTouchView.OnDeleteListener {

        /**
         * The view whose delete action triggers this listener; it is matched by identity against
         * the holders.
         */
        TPSingleTouchView singleTouchView;

        public DeleteListener(TPSingleTouchView fontView) {
            singleTouchView = fontView;
        }

        @Override
        public void onDelete() {
            // Hides the panel's drag overlay before the view and its holder are removed.
            getModule().getTextLabelModule().notifyDragHidden();
            // 移除view
            ((ViewGroup) singleTouchView.getParent()).removeView(singleTouchView);
            // 更新对象列表
            for (int i = 0; i < fontViewModels.size(); i++) {
                TextTrackHolder fontViewModel = fontViewModels.get(i);
                if (fontViewModel.touchView == singleTouchView) {
                    // The loop breaks right after this removal, so the shifted indices are never
                    // read.
                    fontViewModels.remove(fontViewModel);
                    // removeItem receives a new TrackItem wrapping the holder's track, not the
                    // item that was stored.
                    EffectComponent.TrackItem effectTrackItem = new EffectComponent.TrackItem();
                    effectTrackItem.type = "type_font";
                    effectTrackItem.track = fontViewModel.textTrack;
                    mDecorationEditor.removeItem(effectTrackItem);
                    break;
                }
            }
        }
    }

    /**
     * Uses the container size captured after first layout.
     */
    public void saveFonts() {
        saveFonts(width, height);
    }

    public void saveFonts(int width, int height) {
        // Clears every "type_font" item first, so each holder is applied once, in list order.
        mDecorationEditor.clearType("type_font");
        for (int i = 0; i < fontViewModels.size(); i++) {
            TextTrackHolder fontViewModel = fontViewModels.get(i);

            // Insets the view bounds by half the control size on each side. For example, left 100,
            // right 400 and control width 40 give 120 and 380, which become 0.24 and 0.76 in a 500
            // px container.
            float left = fontViewModel.touchView.getLeft() + fontViewModel.touchView.getControlWidth() / 2;
            float top = fontViewModel.touchView.getTop() + fontViewModel.touchView.getControlHeight() / 2;
            float right = fontViewModel.touchView.getRight() - fontViewModel.touchView.getControlWidth() / 2;
            float bottom = fontViewModel.touchView.getBottom() - fontViewModel.touchView.getControlHeight() / 2;

            // Positions are stored as fractions of the container width and height.
            ProjectEditUtils.setTextLeft(fontViewModel.textTrack, left / width);
            ProjectEditUtils.setTextTop(fontViewModel.textTrack, top / height);
            ProjectEditUtils.setTextRight(fontViewModel.textTrack, right / width);
            ProjectEditUtils.setTextBottom(fontViewModel.textTrack, bottom / height);

            EffectComponent.TrackItem effectTrackItem = new EffectComponent.TrackItem();
            effectTrackItem.type = "type_font";
            effectTrackItem.track = fontViewModel.textTrack;
            mDecorationEditor.applyItem(effectTrackItem);
        }
    }

    /**
     * 添加view
     */
    public void fontViewCreated(TextTrackHolder fontViewModel) {
        mContainerView.addView(fontViewModel.touchView);
    }

    /**
     * 加载完view后，添加view
     */
    public void fontAttachViews(ArrayList<TextTrackHolder> fontViewModels) {
        // A null or empty list adds nothing.
        if (fontViewModels == null || fontViewModels.size() == 0) {
            return;
        }
        for (TextTrackHolder fontViewModel : fontViewModels) {
            mContainerView.addView(fontViewModel.touchView);
        }
    }
    // endregion

    // region 播放交互功能


    /**
     * 播放状态变化
     */
    @Override
    public void onPlayStateChanged(String change, Object payload) {
        // Only progress events are handled, and their payload is read as an Integer position
        // compared with the in/out points in milliseconds.
        switch (change) {
            case "state_player_video_progress":
                preViewFonts((Integer) payload);
                break;
        }
    }

    /**
     * 指定时间显示飘字
     */
    private void preViewFonts(int current) {
        if (fontViewModels == null || fontViewModels.size() == 0) {
            return;
        }
        for (TextTrackHolder fontViewModel : fontViewModels) {
            // Half-open range: with in 1000 and out 4000, the label shows from 1000 through 3999
            // and is hidden at 4000.
            if (ProjectEditUtils.getInPointMillis(fontViewModel.textTrack) <= current
                && current < ProjectEditUtils.getOutPointMillis(fontViewModel.textTrack)) {
                fontViewModel.touchView.setVisibility(View.VISIBLE);
            } else {
                fontViewModel.touchView.setVisibility(View.GONE);
            }
            // Each progress tick also drops the edit state of any editable view.
            if (fontViewModel.touchView.isEditable()) {
                fontViewModel.touchView.setEditable(false);
            }
        }
    }
    // endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears only the font-added listener; the panel fragment clears the drag listener.
        getModule().getTextLabelModule().clearFontAddedListener();
        getModule().getSession().removeListener(this);
    }

    @Override
    public void commit() {
        // Writes the current on-screen positions through saveFonts after the superclass commit.
        super.commit();
        saveFonts();
    }
}
