/*
 * Queues incoming gift displays over a fixed pool of item views and drives them from TickManager
 * ticks. On each tick, while the flag set by resume is on, pending gifts that match a showing gift
 * by sender and task are merged into it as a combo. Each showing gift's countdown is then
 * decremented. A gift that reaches zero frees its view, which the head of the pending queue then
 * takes.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.display;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.gardelix.framework.data.TickManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.view.GiftShowingItemView;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel.GiftShowingModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 礼物展示队列
 */
public class GiftDisplayManager implements TickManager.TickListener {
    // 礼物容器对象池
    private ArrayList<GiftShowingItemView> itemViewPool;
    // 当前显示礼物队列
    private List<GiftShowingModel> showingModels;
    // 存放组合礼物属于当前 item 项
    private HashMap<Integer, GiftShowingItemView> itemViews;
    // 等待显示的礼物队列
    private List<GiftShowingModel> pendingModels;

    private ViewGroup container;
    private OnGiftShowListener listener;

    /**
     * Ticks do work only when this is true; resume sets it true, while pause and destroy set it
     * false.
     */
    private boolean paused;

    public void resume() {
        paused = true;
    }

    public void pause() {
        paused = false;
    }

    /**
     * The tick listener is removed first, then the queues, the view map and the pool are emptied.
     */
    public void destroy() {
        TickManager.getInstance().removeListener(this);
        showingModels.clear();
        itemViews.clear();
        pendingModels.clear();
        itemViewPool.clear();
        paused = false;
    }

    public void hide2(){
        container.setVisibility(View.GONE);
    }

    public interface OnGiftShowListener {

    }

    // ============================================动态合并礼物部分============================================

    /**
     * 合并礼物combo
     */
    private void mergePendingCombos() {
        if (pendingModels.isEmpty()) {
            return;
        }

        Iterator<GiftShowingModel> iterator = pendingModels.iterator();
        // Per tick, only the first five pending gifts are checked; a match is merged into the
        // showing gift and dropped from the queue, and the rest keep waiting.
        for (int i = 0; iterator.hasNext() && i < 5; i++) {
            GiftShowingModel left = iterator.next();
            for (GiftShowingModel right : showingModels) {
                if (right.senderId == left.senderId
                        && right.taskId.equals(left.taskId)) {
                    // 合并
                    mergeCombo(itemViews.get(right.hashCode()), right, left);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    // ============================================倒计时管理部分============================================

    /**
     * 刷新当前倒计时
     */
    private void updateCountdowns() {
        if (showingModels.isEmpty()) {
            return;
        }
        List<GiftShowingModel> expiredModels = new ArrayList<>();
        for (GiftShowingModel model : showingModels) {
            model.countDownReduce();
            if (model.getCurrentSec() <= 0) {
                expiredModels.add(model);
            }
        }
        // 遍历结束后再移除，避免遍历时修改队列
        for (GiftShowingModel model : expiredModels) {
            showingModels.remove(model);
            removeGift(model);
        }
    }

    // ============================================显示/移除礼物部分============================================

    /**
     * 展示礼物
     */
    private void showGift(GiftShowingModel giftShowingModel) {
        // 1.判断是否显示 combo
        for (GiftShowingModel model : showingModels) {
            if (model.senderId == giftShowingModel.senderId
                    && model.taskId.equals(giftShowingModel.taskId)) {
                // A repeat from the same sender and task updates the existing item instead of
                // taking a new view.
                mergeCombo(itemViews.get(model.hashCode()), model, giftShowingModel);
                return;
            }
        }
        // 2.寻找空闲的 item 显示
        GiftShowingItemView idleItemView = obtainIdleItemView();
        // With an empty pool the gift is dropped, neither shown nor queued.
        if (idleItemView != null) {
            idleItemView.bindData(giftShowingModel);
            idleItemView.show();

            showingModels.add(giftShowingModel);
            // Keyed by the model's hashCode so merges and removal can find the view.
            itemViews.put(giftShowingModel.hashCode(), idleItemView);
        }
    }

    /**
     * 找出空闲的 item
     */
    private GiftShowingItemView obtainIdleItemView() {
        if (itemViewPool.isEmpty()) {
            return null;
        }
        // 没有空闲的 item 时直接复用第一个
        for (GiftShowingItemView view : itemViewPool) {
            if (!view.isShowing()) {
                return view;
            }
        }
        // When every view is showing, the first pooled view is reused and rebound to the new gift.
        return itemViewPool.get(0);
    }

    /**
     * 合并 Combo
     */
    private void mergeCombo(GiftShowingItemView view, GiftShowingModel current, GiftShowingModel target) {
        // Only an equal or higher combo applies: current 3 and target 5 sets combo 5, copies the
        // target's remaining seconds and shows 5, while a target of 2 is ignored.
        if (target.combo >= current.combo) {
            current.combo = target.combo;
            current.setCountDownSec(target.getCurrentSec());

            view.showCombo(target.combo);
        }
    }

    /**
     * 移除礼物
     */
    private void removeGift(GiftShowingModel giftShowingModel) {
        // Frees the view mapped to this model, then hands the head of the pending queue to
        // showGift, where it may merge or take a view.
        GiftShowingItemView itemView = itemViews.remove(giftShowingModel.hashCode());
        itemView.hide();

        if (!pendingModels.isEmpty()) {
            showGift(pendingModels.remove(0));
        }
    }



    // ============================================定时任务部分============================================

    @Override
    public void onTick(long passedSeconds) {
        // Merging runs first, so a countdown reset by a merge is already decremented in the same
        // tick.
        if (paused) {
            // 1.合并准备显示的 Combo 礼物
            mergePendingCombos();

            // 2.刷新当前 combo 礼物倒计时
            updateCountdowns();
        }
    }

    // ============================================属性设置============================================

    public void setOnGiftShowListener(OnGiftShowListener listener) {
        this.listener = listener;
    }
}
