/*
 * Shows incoming gifts on a fixed pool of item views, driven by TimerBus ticks while the frame is
 * resumed. Each tick first merges up to five waiting gifts into matching gifts already on screen,
 * then counts down the showing gifts and hides any that reach zero. A gift matches another when
 * senderId and taskId are equal; a match raises the shown combo instead of taking a new view. Each
 * time an expired gift is removed, the head of the waiting queue is passed to add. giftQueue and
 * mapping share state, with mapping keyed by each shown model's hashCode.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift.ui;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.gardelix.framework.utils.TimerBus;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.view.GiftShowingItemView;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel.GiftShowingModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GiftShowingFrame implements TimerBus.TimerListener {
    public interface IOnGiftShowListener {
        void onShow(GiftShowingModel item);
    }

    private ViewGroup mContentView;

    /**
     * Pool of item views; a view that is not showing is preferred, otherwise the first view is
     * reused.
     */
    private ArrayList<GiftShowingItemView> viewQueue;
    /**
     * Gifts not yet shown; checkCombo scans from the head and remove takes the head.
     */
    private List<GiftShowingModel> waitingQueue;

    /*当前显示在界面上的礼物队列*/
    private List<GiftShowingModel> giftQueue;
    /*记录礼物item hash队列*/
    private HashMap<Integer, GiftShowingItemView> mapping;

    private IOnGiftShowListener mOnGiftShowListener;
    /**
     * Gates onTick, so no countdown or merging happens while paused.
     */
    private boolean resume;

    public void onResume() {
        resume = true;
    }

    public void onPause() {
        resume = false;
    }

    public void onDestroy() {
        // Unregistering first stops later ticks from reaching this frame once its queues are
        // cleared.
        TimerBus.getInstance().unRegisterListener(this);
        this.giftQueue.clear();
        this.mapping.clear();
        this.waitingQueue.clear();
        this.viewQueue.clear();
        resume = false;
    }

    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    private void checkCombo() {
        if (waitingQueue.isEmpty()) {
            return;
        }
        Iterator<GiftShowingModel> iter = waitingQueue.iterator();
        int count = 0;
        // Counts every examined entry, merged or not, so at most five waiting gifts are checked
        // per tick.
        while (iter.hasNext() && count < 5) {
            GiftShowingModel item = iter.next();
            for (GiftShowingModel model : giftQueue) {
                if (model.senderId == item.senderId && model.taskId.equals(item.taskId)) {
                    GiftShowingItemView view = mapping.get(model.hashCode());

                    update(view, model, item);
                    iter.remove();
                    break;
                }
            }
            count++;
        }
    }

    private void checkGift() {
        if (giftQueue.isEmpty()) {
            return;
        }
        // Expired models are collected first, because removing from giftQueue inside its for-each
        // would throw ConcurrentModificationException.
        List<GiftShowingModel> expired = new ArrayList<>();
        for (GiftShowingModel model : giftQueue) {
            model.countDownReduce();
            if (model.getCurrentSec() <= 0) {
                expired.add(model);
            }
        }
        for (GiftShowingModel model : expired) {
            /*移除*/
            giftQueue.remove(model);
            remove(model);
        }
    }

    private void add(GiftShowingModel item) {
        for (GiftShowingModel model : giftQueue) {
            if (model.senderId == item.senderId && model.taskId.equals(item.taskId)) {
                //下一个礼物-判断combo
                GiftShowingItemView view = mapping.get(model.hashCode());
                update(view, model, item);
                return;
            }
        }
        //account 没有拥有取一个空闲的
        GiftShowingItemView newView = findNoEngagedView();
        //没有可用的view时忽略这次礼物展示
        if (newView != null) {
            newView.bindData(item);
            newView.show();
            giftQueue.add(item);
            mapping.put(item.hashCode(), newView);
            if (mOnGiftShowListener != null) {
                mOnGiftShowListener.onShow(item);
            }
        }
    }

    private GiftShowingItemView findNoEngagedView() {
        if (viewQueue.isEmpty()) {
            return null;
        }

        //如果都占用了，返回第一个
        for (GiftShowingItemView view : viewQueue) {
            if (!view.isShowing()) {
                return view;
            }
        }
        return viewQueue.get(0);
    }

    private void update(GiftShowingItemView view, GiftShowingModel model, GiftShowingModel item) {
        // Older updates are ignored: with a shown combo of 3, an item with combo 5 sets combo to 5
        // and resets the countdown, while an item with combo 2 changes nothing.
        if (item.combo >= model.combo) {
            model.combo = item.combo;
            model.setCountDownSec(item.getCurrentSec());
            //重置combo
            view.showCombo(model.combo);
        }
    }

    private void remove(GiftShowingModel item) {
        // Uses the same hashCode key that add stored for this model.
        GiftShowingItemView view = mapping.remove(item.hashCode());
        view.hide();
        if (!waitingQueue.isEmpty()) {
            GiftShowingModel model = waitingQueue.remove(0);
            add(model);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Paused frames skip both checks, so countdowns freeze rather than expire.
        if (!resume) {
            return;
        }
        checkCombo();
        checkGift();
    }

    public void setOnGiftShowListener(IOnGiftShowListener listener) {
        mOnGiftShowListener = listener;
    }
}
