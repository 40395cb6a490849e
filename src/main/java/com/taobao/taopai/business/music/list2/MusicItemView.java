/*
 * Builds one row of the music list by inflating a card layout into this FrameLayout with side and
 * top margins, finding its child views once and then redrawing them from a MusicInfo on each
 * bindData call. bindData sets the cover, the tag icon, the use button and its animated panel, the
 * text fields, the play/loading/pause state and fresh click handlers, so a recycled row shows only
 * the new item's data. Clicks leave through two listeners: row and use-button clicks go to the
 * item listener, and heart clicks go to the selection listener.
 */
package com.taobao.taopai.business.music.list2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.MusicItemListener;
import com.taobao.taopai.business.music.MusicSelectionListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.a.TimeUtils;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.util.DrawableFactory;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;

import java.util.List;

class MusicItemView extends FrameLayout {
    /**
     * Cover used when the item has no logo URL; see getCoverUrl.
     */
    private static final String DEFAULT_COVER = "https://img.cdn.example/default-music-cover-165-165.png";
    private TextView musicName;
    private TextView musicAnchor;
    private TextView musicDuration;
    private RoundedImageView musicCover;
    private ImageView musicPlay;
    private ProgressBar musicProgress;
    private ImageView musicLike;
    private View viewSelect;
    private MusicItemListener mSelectListener;
    private MusicSelectionListener mLikeListener;
    private View view;
    /**
     * Animates the edit layout and the text container: shown for a selected item that has a file
     * path, hidden otherwise.
     */
    private SlidingPanelAnimator mItemViewAnimHelper;
    private ImageView mTagIconIv;
    /**
     * Set by showTag on every bind; hideUsingButton reads it so the tag icon returns only for
     * items that have one.
     */
    private boolean mHasTagIcon;


    /**
     * Either listener may be null, because each click handler checks it before calling.
     */
    public MusicItemView(@NonNull Context context, MusicItemListener selectListener,
                         MusicSelectionListener likeListener) {
        super(context);
        mSelectListener = selectListener;
        mLikeListener = likeListener;
        // Must run before initView, which looks up child views inside the layout inflated here.
        addView(context);
        initView();
    }

    private void addView(@NonNull Context context) {
        // Inflated without a parent, so the layout params built below decide its size and margins,
        // not the XML root's layout attributes.
        view = LayoutInflater.from(context).inflate(R.layout.tp_new_music_info, null, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil2.dp2px(getContext(), 15);
        layoutParams.rightMargin = DensityUtil2.dp2px(getContext(), 15);
        layoutParams.topMargin = DensityUtil2.dp2px(getContext(), 16);
        addView(view, layoutParams);
    }

    /**
     * Every step overwrites what the previous item left on this recycled view, and the listeners
     * capture this position and info.
     */
    void bindData(final int position, final MusicInfo info) {
        ImageFacade.loadImage(musicCover, getCoverUrl(info.logo));
        showTag(info);
        checkShowUseButton(info);
        showMusicInfo(info);
        setPlayButtonState(info);
        setListener(position, info);
    }

    private void showMusicInfo(MusicInfo info) {
        musicName.setText(!TextUtils.isEmpty(info.name) ? info.name : "");
        musicAnchor.setText(!TextUtils.isEmpty(info.author) ? info.author : "");
        // Integer division by 1000 drops the remainder, so a duration of 125400 becomes 125 before
        // formatting.
        musicDuration.setText(TimeUtils.formatDuration(info.duration / 1000L));
        musicLike.setImageResource(info.hasLike ? R.drawable.music_collect : R.drawable.music_cancel_collect);
    }

    /**
     * The use button shows only for an item that has a non-empty filePath and is selected, and in
     * that case the tag icon is hidden.
     */
    private void checkShowUseButton(MusicInfo info) {
        if (!TextUtils.isEmpty(info.filePath)) {
            if (info.selected) {
                viewSelect.setVisibility(VISIBLE);
                mTagIconIv.setVisibility(GONE);
                mItemViewAnimHelper.show();
            } else {
                // For an item with a file path that is not selected, the button hides and the tag
                // is restored only after the hide animation ends.
                mItemViewAnimHelper.hide(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideUsingButton();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        } else {
            // With no file path, the use button hides at once, with no animation.
            hideUsingButton();
        }
    }

    private void hideUsingButton() {
        mTagIconIv.setVisibility(mHasTagIcon ? VISIBLE : GONE);
        viewSelect.setVisibility(GONE);
    }

    /**
     * A null or empty logo falls back to DEFAULT_COVER.
     */
    private String getCoverUrl(String url) {
        return TextUtils.isEmpty(url) ? DEFAULT_COVER : url;

    }

    /**
     * Must run before checkShowUseButton in bindData, because hideUsingButton may run there
     * synchronously and reads the mHasTagIcon set here; otherwise the previous item's flag would
     * decide.
     */
    private void showTag(MusicInfo info) {
        mHasTagIcon = info.iconList != null && !info.iconList.isEmpty();
        if (info.iconList == null || info.iconList.isEmpty()) {
            mTagIconIv.setVisibility(GONE);
        } else {
            mTagIconIv.setVisibility(VISIBLE);
            ImageFacade.loadImage(mTagIconIv, getValidTagUrl(info.iconList));
        }
    }

    /**
     * Returns the first non-empty entry, so ["", "u1", "u2"] gives "u1", and returns an empty
     * string when every entry is empty.
     */
    private String getValidTagUrl(List<String> list) {
        for (String s : list) {
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return "";
    }

    /**
     * Handlers are replaced on each bind so that clicks report the current position and info.
     */
    private void setListener(final int position,final MusicInfo info) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onMusicItemPlay(position, info);
                }
                // The exposure report is sent on every row click, even when there is no item
                // listener.
                MusicReportHelper.reportExpose(info);
            }
        });
        musicLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onMusicItemClick(position, info);
                }
            }
        });
        viewSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The use button acts only for an item with a file path, and the click report is
                // sent only when the item listener exists.
                if (!TextUtils.isEmpty(info.filePath)) {
                    if (mSelectListener != null) {
                        mSelectListener.onMusicItemStop(position, info);
                        MusicReportHelper.reportClick(info);
                    }

                }
            }
        });
    }

    private void initView() {
        musicCover = (RoundedImageView) view.findViewById(R.id.music_cover);
        musicPlay = (ImageView) view.findViewById(R.id.music_play);
        musicProgress = (ProgressBar) view.findViewById(R.id.music_progressbar);
        musicName = (TextView) view.findViewById(R.id.music_name);
        musicAnchor = (TextView) view.findViewById(R.id.music_anchor);
        musicDuration = (TextView) view.findViewById(R.id.music_duration);
        musicLike = (ImageView) view.findViewById(R.id.music_like);
        viewSelect = view.findViewById(R.id.music_choose_btn);
        mTagIconIv = (ImageView) view.findViewById(R.id.music_icon);
        RoundedImageView mask = (RoundedImageView) view.findViewById(R.id.music_cover_mask);
        // The cover and its mask get the same 8 dp corner radius, so the mask lines up with the
        // image.
        musicCover.setCornerRadius(DensityUtil2.dp2px(getContext(), 8));
        mask.setCornerRadius(DensityUtil2.dp2px(getContext(), 8));
        int radius = DensityUtil2.dp2px(getContext(), 15);
        int backgroundColor = getResources().getColor(R.color.taopai_orange_gradient_start);
        // Gives the use button a pressable background with a 15 dp radius in the orange gradient
        // start color.
        viewSelect.setBackgroundDrawable(DrawableFactory.createPressableBackground(radius,backgroundColor));
        View edit = view.findViewById(R.id.music_edit_layout);
        View textContainer = view.findViewById(R.id.music_text_container);
        mItemViewAnimHelper = new SlidingPanelAnimator(getContext(), edit, textContainer);
    }

    /**
     * 设置音乐播放状态
     * state: 0 idle, 1 loading, 2 playing
     */
    private void setPlayButtonState(MusicInfo musicInfo) {
        // State 1 hides the play icon behind the spinner. Any value other than 0, 1 or 2 changes
        // neither view.
        if (musicInfo.state == 0) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_play);
            musicPlay.setVisibility(VISIBLE);
        } else if (musicInfo.state == 1) {
            musicProgress.setVisibility(VISIBLE);
            musicPlay.setVisibility(GONE);
        } else if (musicInfo.state == 2) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
            musicPlay.setVisibility(VISIBLE);
        }
    }

}
