/*
 * Shows incoming gift models in a pool of animated item views, holding extra gifts in a waiting
 * list. showGiftInQueue starts a gift at once or, when two are already showing, parks it; each
 * TimerBus tick merges waiting combos into showing gifts and counts showing ones down, and an
 * expiry frees a view and pulls the head of the waiting list. Views exist only after
 * attachToParent, which also starts the ticks, so gifts arriving before it are dropped; onPause
 * stops tick processing and onDestroy clears all state.
 */
package com.taobao.live4anchor.live.gift.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.gift.view.GiftShowingItemView;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.live4anchor.utils.TimerBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftShowingFrame implements TimerBus.TimerListener {
    private Context mContext;
    /**
     * 限制同时显示礼物的队列数量
     */
    private int queue_size = 2;

    /**
     * 显示中的礼物组成的队列，Model
     */
    private List<GiftShowingModel> giftQueue = new CopyOnWriteArrayList<>();
    /**
     * Model和View的对应关系
     */
    private HashMap<Integer, GiftShowingItemView> mapping = new HashMap<>();

    /**
     * 动画View队列
     */
    private ArrayList<GiftShowingItemView> viewQueue = new ArrayList<>();
    /**
     * 等待队列
     */
    private List<GiftShowingModel> waitingQueue = new CopyOnWriteArrayList<>();

    private ViewGroup mContentView;

    /**
     * Gates onTick; while false the queues and countdowns are frozen.
     */
    private boolean resume = true;

    private boolean mbLandscape = false;

    public GiftShowingFrame(Context context, boolean bLandscape) {
        mContext = context;
        mbLandscape = bLandscape;
    }

    /**
     * Does nothing for a null stub; the layout must contain the three GiftShowingItemView ids,
     * which become the view pool in the order item_1, item_2, item_3.
     */
    public void attachToParent(ViewStub viewStub) {
        if(viewStub != null){
            viewStub.setLayoutResource(R.layout.taolive_gift_showing);
            mContentView = (ViewGroup) viewStub.inflate();
            GiftShowingItemView item1 = (GiftShowingItemView) mContentView.findViewById(R.id.item_1);
            item1.init(mbLandscape);
            GiftShowingItemView item2 = (GiftShowingItemView) mContentView.findViewById(R.id.item_2);
            item2.init(mbLandscape);
            GiftShowingItemView item3 = (GiftShowingItemView) mContentView.findViewById(R.id.item_3);
            item3.init(mbLandscape);
            viewQueue.add(item1);
            viewQueue.add(item2);
            viewQueue.add(item3);
            TimerBus.getInstance().registerListener(this);
        }
    }

    public void onResume() {
        resume = true;
    }

    public void onPause() {
        resume = false;
    }

    public void onDestroy() {
        TimerBus.getInstance().unRegisterListener(this);
        giftQueue.clear();

        mapping.clear();

        waitingQueue.clear();

        viewQueue.clear();

        resume = false;
    }

    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void showGiftInQueue(GiftShowingModel model){
        if (model != null) {
            if (giftQueue.size() >= queue_size) {
                waitingQueue.add(model);
                // At 30 or more entries the oldest head entry is dropped; onWaitingQueueOverMax
                // returns false, so the new model is still ordered below.
                if(waitingQueue.size() >= 30) {
                    boolean bShouldReturn = onWaitingQueueOverMax(model);
                    if(bShouldReturn) {
                        return;
                    }
                }

                // Example: waiting msgIds [5, 3] plus a new 4 give [5, 3, 4]; the scan passes 4
                // and 3, finds 5 at index 0, and the result is [5, 4, 3]. If no entry has a larger
                // msgId the model stays last.
                int size = waitingQueue.size();
                // Scans from the end for an entry with a larger msgId and moves the model to just
                // after it. The copy appended at the end is removed first, so the model appears once.
                for(int i = size-1; i >= 0; --i) {
                    GiftShowingModel giftModel = waitingQueue.get(i);
                    if(giftModel.msgId > model.msgId) {
                        waitingQueue.remove(size - 1);
                        waitingQueue.add(i + 1, model);
                        return;
                    }
                }

                return;
            }
            add(model);
        }
    }

    private boolean onWaitingQueueOverMax(GiftShowingModel model) {
        waitingQueue.remove(0);
        Log.e("GiftShowingFrame", "onWaitingQueueOverMax:30,so remove position:0");
        return false;
    }

    /**
     * Looks at no more than the first five waiting models per tick; each from the same sender for
     * the same taskId as a showing gift is merged into it and leaves the waiting list. The
     * CopyOnWriteArrayList iterator works on a snapshot, so removing during the loop does not
     * disturb it.
     */
    private void checkCombo(){
        if(!waitingQueue.isEmpty()) {
            Iterator<GiftShowingModel> iterator = waitingQueue.iterator();

            int combo_max = 5;
            int combo_count = 0;
            while (iterator.hasNext() && combo_count < combo_max) {
                combo_count ++;
                GiftShowingModel giftModel = iterator.next();
                GiftShowingModel model = null;
                for (GiftShowingModel aGiftQueue : giftQueue) {
                    model = aGiftQueue;
                    if (model.senderId == giftModel.senderId && model.taskId.equals(giftModel.taskId)) {
                        update(mapping.get(model.hashCode()), model, giftModel);
                        waitingQueue.remove(giftModel);
                    }
                }
            }
        }
    }

    /**
     * Counts each showing model down by one per tick and, at zero or below, drops it from
     * giftQueue and frees its view; the snapshot iterator keeps the loop valid across these
     * removals.
     */
    private void checkGift(){
        if(!giftQueue.isEmpty()) {
            Iterator<GiftShowingModel> iterator = giftQueue.iterator();
            while (iterator.hasNext()) {
                GiftShowingModel model = iterator.next();

                model.countDownReduce();
                if (model.getCurrentSec() <= 0) {
                    giftQueue.remove(model);
                    remove(model);
                }
            }
        }
    }

    /**
     * A model matching a showing gift by senderId and taskId only updates that gift's combo and
     * takes no view; otherwise it takes a free view, or the first view if all are showing, and is
     * recorded in giftQueue and mapping.
     */
    private void add(GiftShowingModel giftModel){
        for (GiftShowingModel model : giftQueue) {
            if (model.senderId == giftModel.senderId && model.taskId.equals(giftModel.taskId)) {
                update(mapping.get(model.hashCode()), model, giftModel);
                return;
            }
        }

        GiftShowingItemView disEngagedView = findNoEngagedView();
        if (disEngagedView != null) {
            disEngagedView.bindData(giftModel);
            disEngagedView.show();
            giftQueue.add(giftModel);
            mapping.put(giftModel.hashCode(), disEngagedView);
            if(mOnGiftShowListener != null) {
                mOnGiftShowListener.onShow(giftModel);
            }
        }
    }

    private GiftShowingItemView findNoEngagedView() {
        if(!viewQueue.isEmpty()) {
            Iterator<GiftShowingItemView> iterator = viewQueue.iterator();
            while (iterator.hasNext()) {
                GiftShowingItemView giftShowingItemView = iterator.next();
                if (!giftShowingItemView.isShowing()) {
                    return giftShowingItemView;
                }
            }
            return viewQueue.get(0);
        }
        return null;
    }

    /**
     * A combo lower than the one shown is ignored, so an older message arriving late cannot lower
     * the count; otherwise the countdown restarts from the new model's remaining seconds.
     */
    private void update(GiftShowingItemView itemView, GiftShowingModel oldModel, GiftShowingModel newModel){
        if (newModel.combo >= oldModel.combo) {
            oldModel.combo = newModel.combo;
            oldModel.setCountDownSec(newModel.getCurrentSec());
            itemView.showCombo(newModel.combo);
        }
    }

    /**
     * Hides the view bound to this model and fills the freed slot with the head of the waiting
     * list, which goes through add and may merge into a showing gift instead.
     */
    private void remove(GiftShowingModel giftModel){
        GiftShowingItemView disEngagedView = mapping.remove(giftModel.hashCode());
        disEngagedView.hide();
        if(!waitingQueue.isEmpty()) {
            GiftShowingModel nextModel = waitingQueue.remove(0);
            add(nextModel);
        }
    }

    @Override
    public void onTick(long tick) {
        // Merging combos first lets a waiting combo reset a showing gift's countdown before
        // checkGift counts it down and possibly expires it.
        if(resume) {
            checkCombo();
            checkGift();
        }
    }

    private IOnGiftShowListener mOnGiftShowListener;
    public void setOnGiftShowListener(IOnGiftShowListener listener) {
        this.mOnGiftShowListener = listener;
    }

    public interface IOnGiftShowListener {
        void onShow(GiftShowingModel model);
    }
}
