/*
 * Holds two gift item slots, a lower one and an upper one, and routes gift events to them. Most
 * entry points post to a main-looper Handler, so the items are changed on the UI thread even when
 * callers are on other threads. A new gift takes the lower slot first, then the upper one, and is
 * dropped when both are busy. Combo replies are routed by the slot's type string.
 * adjustViewBottomHeight pins the whole container to the top or the bottom of its parent.
 */
package com.taobao.android.tblive.gift.smallgift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.android.tblive.gift.R;
import com.taobao.android.tblive.gift.interfaces.IGiftItem;
import com.taobao.android.tblive.gift.interfaces.IGiftShowConfig;
import com.taobao.android.tblive.gift.interfaces.IGiftView;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.pelrerix_opensdk.util.DensityUtils;

public class PelreRixGiftView extends RelativeLayout implements IGiftView {

    private PelreRixGiftItem mGiftUp;                     //上礼物容器
    private PelreRixGiftItem mGiftDown;                   //下礼物容器
    private Handler mMainHandler;                      //主线程handler

    public PelreRixGiftView(Context context) {
        super(context);
        initView();
    }

    public PelreRixGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from both constructors. The inflated layout must contain both item ids. Each item is
     * tagged with the type string that getCurrentSmallGiftItem later matches.
     */
    public void initView() {
        mMainHandler = new Handler(Looper.getMainLooper());
        inflate(getContext(), R.layout.taolive_duke_gift_view, this);
        mGiftUp = (PelreRixGiftItem) findViewById(R.id.pelrerix_gift_item_up);
        mGiftDown = (PelreRixGiftItem) findViewById(R.id.pelrerix_gift_item_down);
        mGiftUp.initView("gift_item_up");
        mGiftDown.initView("gift_item_down");
    }

    /**
     * A null config is ignored, and each item keeps whatever config it had before.
     */
    public void setGiftShowConfig(IGiftShowConfig giftShowConfig) {
        if (mGiftUp != null && giftShowConfig != null) {
            mGiftUp.setGiftShowConfig(giftShowConfig);
        }
        if (mGiftDown != null && giftShowConfig != null) {
            mGiftDown.setGiftShowConfig(giftShowConfig);
        }
    }

    /**
     * Both items share one listener and identify themselves by their type string in poolComboGift.
     */
    public void setShowListener(IGiftItem.IShowListener l) {
        mGiftUp.setShowListener(l);
        mGiftDown.setShowListener(l);
    }

    /**
     * The slot is chosen inside the posted runnable, so isPlaying is read when it runs, after
     * earlier posts have already taken effect. An item whose startShow finds no image stays
     * not-playing, so its slot is free for the next gift.
     */
    public void startShow(final TBLiveGiftEntity data) {
        //优先使用下方礼物位，两个都在播放时不显示
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }
                if (!mGiftDown.isPlaying()) {
                    mGiftDown.bindData(data);
                    mGiftDown.startShow();
                } else if (!mGiftUp.isPlaying()) {
                    mGiftUp.bindData(data);
                    mGiftUp.startShow();
                }
            }
        });
    }

    /**
     * Ends both slots unconditionally, including one that is already idle, which reports
     * onDisappear again.
     */
    public void endShow() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGiftDown != null) {
                    mGiftDown.endShow();
                }
                if (mGiftUp != null) {
                    mGiftUp.endShow();
                }
            }
        });
    }

    /**
     * viewType must be "gift_item_down" or "gift_item_up"; any other value is ignored.
     */
    public void continueComb(final String reason, final String viewType, final TBLiveGiftEntity entity) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PelreRixGiftItem curGiftItem = getCurrentSmallGiftItem(viewType);
                if (curGiftItem != null) {
                    curGiftItem.continueCombo(reason, entity);
                }
            }
        });
    }

    /**
     * The lower slot is checked first. Only the slot playing the same combo receives the call, and
     * it reacts only while it is staying.
     */
    public void checkNeedCombo(final TBLiveGiftEntity entity) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity == null) {
                    return;
                }
                if (mGiftDown != null && mGiftDown.isPlayingSameComboGift(entity.mComboId)) {
                    mGiftDown.checkNeedCombo();
                } else if (mGiftUp != null && mGiftUp.isPlayingSameComboGift(entity.mComboId)) {
                    mGiftUp.checkNeedCombo();
                }
            }
        });
    }

    /**
     * Returns true only when both slots are busy, which means a new gift would be dropped. It
     * reads item state directly instead of posting to the handler.
     */
    @Override
    public boolean isPlaying() {
        return mGiftUp != null
                && mGiftDown != null
                && mGiftUp.isPlaying()
                && mGiftDown.isPlaying();
    }

    /**
     * Reads both items on the caller's thread rather than through the handler.
     */
    public boolean isPlayingSameComboGift(String comboId) {
        return mGiftUp.isPlayingSameComboGift(comboId) || mGiftDown.isPlayingSameComboGift(comboId);
    }

    /**
     * Runs immediately instead of being posted to the handler.
     */
    public void destroy() {
        mGiftUp.destroy();
        mGiftDown.destroy();
    }

    /**
     * A positive height pins the container to the parent's top with a 44dp top margin. Zero or a
     * negative value pins it to the bottom with no bottom margin.
     */
    public void adjustViewBottomHeight(int height) {
        if (height > 0) {
            moveToUp();
        } else {
            moveToDown();
        }
    }

    private PelreRixGiftItem getCurrentSmallGiftItem(String viewType) {
        if (mGiftDown != null && "gift_item_down".equals(viewType)) {
            return mGiftDown;
        } else if (mGiftUp != null && "gift_item_up".equals(viewType)) {
            return mGiftUp;
        }
        return null;
    }

    private void moveToDown() {
        // The cast requires the parent to be a RelativeLayout. The opposite alignment rule is
        // removed first so that top and bottom alignment are never both set.
        RelativeLayout.LayoutParams lpUp = (RelativeLayout.LayoutParams) getLayoutParams();
        lpUp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpUp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpUp.bottomMargin = 0;
        setLayoutParams(lpUp);
    }

    private void moveToUp() {
        RelativeLayout.LayoutParams lpUp = (RelativeLayout.LayoutParams) getLayoutParams();
        lpUp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpUp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpUp.topMargin = DensityUtils.dp2px(getContext(), 44.0f);
        setLayoutParams(lpUp);
    }
}
