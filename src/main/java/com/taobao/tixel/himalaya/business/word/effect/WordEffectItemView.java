/*
 * One grid cell for a word effect. It layers a cover image, a spinning loading badge, a selection
 * border, a default text label and a download icon, and bindData decides which of them show from
 * the item's state. An item without material detail shows the default label in place of a cover.
 * Tapping the cell passes the bound item to the callback given at construction.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.facade.ImageFacade;
import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.common.util.ui.DrawableBgUtil;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;
import com.taobao.tixel.himalaya.business.word.WordItem;

public class WordEffectItemView extends FrameLayout {

    private ImageView mIvCover;
    private ImageView mIvDl;
    private View mBorderView;

    private MaterialStateView mMaterialStateView;
    private TextView mTvDefault;

    private ItemClickListener mCallback;

    public WordEffectItemView(Context context, ItemClickListener callback) {
        super(context);
        this.mCallback = callback;
        initView();
    }

    /**
     * The order of adding sets the drawing order: cover at the bottom, then the loading badge,
     * border, default label and download icon on top; the badge and the download icon share the
     * bottom-right corner, and the badge sits 2dp in from the edges.
     */
    private void initView() {
        setBackground(DrawableBgUtil.getFullRectBg(UiConstants.color_202230, UiConstants.dp10));
        initCoverView();
        addMaterialStateView();
        initBorderView();
        initEmptySettingView();
        initDownloadView();
    }

    private void initEmptySettingView() {
        mTvDefault = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 16);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mTvDefault, params);
        mTvDefault.setText(R.string.s_default);
        // Hidden until bindData gets an item with no material detail.
        mTvDefault.setVisibility(GONE);
    }

    private void initCoverView() {
        mIvCover = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Insets the cover 5dp from the left and right edges of the cell.
        params.leftMargin = params.rightMargin = UiConstants.dp5;
        params.gravity = Gravity.CENTER;
        addView(mIvCover, params);
    }

    private void initDownloadView() {
        mIvDl = new ImageView(getContext());
        mIvDl.setBackgroundResource(R.drawable.material_download);
        LayoutParams params1 = new LayoutParams(UiConstants.dp16, UiConstants.dp16);
        params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(mIvDl, params1);
    }


    private void addMaterialStateView() {
        mMaterialStateView = new MaterialStateView(getContext());
        LayoutParams params = new LayoutParams(UiConstants.dp16, UiConstants.dp16);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = params.bottomMargin = UiConstants.dp2;
        addView(mMaterialStateView, params);
    }

    private void initBorderView() {
        mBorderView = new View(getContext());
        mBorderView.setBackground(DrawableBgUtil.getStrokeRectBg(UiConstants.dp10, UiConstants.dp1,
                UiConstants.color_0091FF));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBorderView, params);
    }

    public void bindData(WordItem item) {
        if (item == null) {
            return;
        }

        // A new listener is set on every bind, so a recycled cell always reports the item it
        // currently shows.
        setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onEffectSelected(item);
            }
        });

        if (item.mMaterialDetail != null) {
            // Loading the cover from the material's logo URL is left to ImageFacade.
            ImageFacade.loadImage(mIvCover, item.mMaterialDetail.getLogoUrl());
            mTvDefault.setVisibility(GONE);
            mIvCover.setVisibility(VISIBLE);
        } else {
            mTvDefault.setVisibility(VISIBLE);
            mIvCover.setVisibility(GONE);
        }

        // The download icon shows only when the item has material detail, is not loading and is
        // not in the material cache; an idle material that has not been downloaded shows it, and
        // it hides as soon as loading starts.
        if (item.mIsLoading || MaterialCacheUtil.isCached(item.mMaterialDetail) ||
                item.mMaterialDetail == null) {// 加载中、已缓存或无素材时不显示下载图标
            mIvDl.setVisibility(GONE);
        } else {
            mIvDl.setVisibility(VISIBLE);
        }
        // The border marks the item whose current-value flag is set.
        mBorderView.setVisibility(item.mIsCurValue ? VISIBLE : GONE);
        // Through MaterialStateView.setVisibility this also starts or stops the spin; INVISIBLE
        // rather than GONE keeps the badge's layout slot.
        mMaterialStateView.setVisibility(item.mIsLoading ? VISIBLE : INVISIBLE);
    }

    public interface ItemClickListener {
        void onEffectSelected(WordItem item);
    }
}
