/*
 * Runs an on-screen queue of gift banners: up to queue_size gifts are visible at once in three
 * pre-inflated item views, and extra gifts wait in a list ordered by msgId. attachToParent
 * inflates the layout and registers with TimerBus. On each tick while resumed, checkCombo merges
 * waiting gifts from the same sender and task into visible ones. checkGift then counts visible
 * gifts down, hides expired ones and promotes the head of the waiting list. giftQueue holds the
 * visible models and mapping links each model's hashCode to its view, so the two must always
 * change together.
 */
package com.taobao.taolive.room.gift.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.gift.view.GiftShowingItemView;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.gardelix.framework.utils.TimerBus;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftShowingFrame implements TimerBus.TimerListener {
    /**
     * Size limit for the waiting list; showGiftInQueue uses the literal 30.
     */
    private static final int MAX_SIZE = 30;
    private Context mContext;
    private ViewGroup mContentView;
    private IOnGiftShowListener mOnGiftShowListener;
    private boolean mbLandscape;
    /**
     * Number of gifts visible at once, default 2; setQueueSize accepts only positive values. With
     * more than three, findNoEngagedView falls back to the first view even while it shows another
     * gift.
     */
    private int queue_size = 2;
    /**
     * Copy-on-write lists let checkGift and checkCombo remove entries during iteration, because
     * their iterators walk a snapshot.
     */
    private List<GiftShowingModel> giftQueue = new CopyOnWriteArrayList<>();
    /**
     * reset, remove and eviction call hide on the removed value, so every visible model needs an
     * entry here.
     */
    private HashMap<Integer, GiftShowingItemView> mapping = new HashMap<>();
    private ArrayList<GiftShowingItemView> viewQueue = new ArrayList<>();
    private List<GiftShowingModel> waitingQueue = new CopyOnWriteArrayList<>();
    /**
     * While false, onTick does nothing, which freezes countdowns and combo merging.
     */
    private boolean resume = true;

    public interface IOnGiftShowListener {
        void onShow(GiftShowingModel giftShowingModel);
    }

    public GiftShowingFrame(Context context, boolean landscape) {
        this.mContext = context;
        this.mbLandscape = landscape;
    }

    public void attachToParent(ViewStub viewStub) {
        // A null stub or group leaves viewQueue empty, so add finds no view and no gift is ever
        // shown.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_gift_showing);
            this.mContentView = (ViewGroup) viewStub.inflate();
            initView();
        }
    }

    public void attachToParent(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // With attachToRoot set to true, inflate returns the parent group itself, so hide and
            // show toggle the whole parent.
            this.mContentView = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.taolive_gift_showing, viewGroup, true);
            initView();
        }
    }

    /**
     * Requires the layout to contain item_1 to item_3; registering with TimerBus starts the ticks
     * that drive the display.
     */
    private void initView() {
        GiftShowingItemView giftShowingItemView = (GiftShowingItemView) this.mContentView.findViewById(R.id.item_1);
        giftShowingItemView.init(this.mbLandscape);
        GiftShowingItemView giftShowingItemView2 = (GiftShowingItemView) this.mContentView.findViewById(R.id.item_2);
        giftShowingItemView2.init(this.mbLandscape);
        GiftShowingItemView giftShowingItemView3 = (GiftShowingItemView) this.mContentView.findViewById(R.id.item_3);
        giftShowingItemView3.init(this.mbLandscape);
        this.viewQueue.add(giftShowingItemView);
        this.viewQueue.add(giftShowingItemView2);
        this.viewQueue.add(giftShowingItemView3);
        TimerBus.getInstance().registerListener(this);
    }

    public void onResume() {
        this.resume = true;
    }

    public void onPause() {
        this.resume = false;
    }

    public void onDestroy() {
        // Unregisters first so that no tick runs against the cleared lists; the views keep their
        // current visibility.
        TimerBus.getInstance().unRegisterListener(this);
        List<GiftShowingModel> list = this.giftQueue;
        if (list != null) {
            list.clear();
        }
        HashMap<Integer, GiftShowingItemView> hashMap = this.mapping;
        if (hashMap != null) {
            hashMap.clear();
        }
        List<GiftShowingModel> list2 = this.waitingQueue;
        if (list2 != null) {
            list2.clear();
        }
        ArrayList<GiftShowingItemView> arrayList = this.viewQueue;
        if (arrayList != null) {
            arrayList.clear();
        }
        this.resume = false;
    }

    public void hide() {
        ViewGroup viewGroup = this.mContentView;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.GONE);
        }
    }

    public void show() {
        ViewGroup viewGroup = this.mContentView;
        if (viewGroup != null) {
            viewGroup.setVisibility(View.VISIBLE);
        }
    }

    public void reset() {
        // Hides every visible gift and clears the visible state; the waiting list is kept and
        // nothing from it is promoted.
        for (GiftShowingModel giftShowingModel : this.giftQueue) {
            this.mapping.remove(Integer.valueOf(giftShowingModel.hashCode())).hide();
        }
        this.giftQueue.clear();
        this.mapping.clear();
    }

    public void setQueueSize(int queueSize) {
        if (queueSize > 0) {
            this.queue_size = queueSize;
        }
    }

    /**
     * When the slots are full, the oldest visible gift is evicted. Its view is hidden without
     * promoting a waiting gift, so this one takes the freed slot.
     */
    public void showGiftImmediately(GiftShowingModel giftShowingModel) {
        if (giftShowingModel != null) {
            // Example: with queue_size 2 and two visible gifts, the older one is hidden. If the
            // new gift combos with the remaining one, it merges there and the freed view stays
            // empty.
            if (this.giftQueue.size() >= this.queue_size) {
                this.mapping.remove(Integer.valueOf(this.giftQueue.remove(0).hashCode())).hide();
            }
            add(giftShowingModel);
        }
    }

    /**
     * Waiting gifts are kept in descending msgId order. The new model is first appended, then the
     * backward scan moves it to just after the last entry with a larger msgId.
     */
    public void showGiftInQueue(GiftShowingModel giftShowingModel) {
        if (giftShowingModel != null) {
            // Below capacity, the gift goes straight to add.
            if (this.giftQueue.size() >= this.queue_size) {
                this.waitingQueue.add(giftShowingModel);
                // At 30 or more entries, the head is dropped. The helper returns false, so the
                // ordered insertion still runs.
                if (this.waitingQueue.size() >= 30 && onWaitingQueueOverMax(giftShowingModel)) {
                    return;
                }
                // Example: with waiting msgIds [9,5,3], a new 4 is appended to give [9,5,3,4]. The
                // scan finds 5 at index 1, removes the tail and inserts 4 at index 2, giving
                // [9,5,4,3].
                for (int size = this.waitingQueue.size() - 1; size >= 0; size--) {
                    if (this.waitingQueue.get(size).msgId > giftShowingModel.msgId) {
                        this.waitingQueue.remove(this.waitingQueue.size() - 1);
                        this.waitingQueue.add(size + 1, giftShowingModel);
                        return;
                    }
                }
                return;
            }
            add(giftShowingModel);
        }
    }

    /**
     * Drops index 0, which is the highest msgId in a descending list, and logs the drop.
     */
    private boolean onWaitingQueueOverMax(GiftShowingModel giftShowingModel) {
        this.waitingQueue.remove(0);
        TLiveAdapter.getInstance().getTLogAdapter().loge("GiftShowingFrame", "onWaitingQueueOverMax:30,so remove position:0");
        return false;
    }

    /**
     * Checks no more than the first five waiting gifts per tick. Any gift that shares sender and
     * task with a visible gift updates that gift's combo and leaves the waiting list.
     */
    private void checkCombo() {
        if (!this.waitingQueue.isEmpty()) {
            int i = 0;
            Iterator<GiftShowingModel> it = this.waitingQueue.iterator();
            while (it.hasNext() && i < 5) {
                GiftShowingModel waiting = it.next();
                for (GiftShowingModel showing : this.giftQueue) {
                    if (showing.senderId == waiting.senderId && showing.taskId.equals(waiting.taskId)) {
                        update(this.mapping.get(Integer.valueOf(showing.hashCode())), showing, waiting);
                        this.waitingQueue.remove(waiting);
                    }
                }
                i++;
            }
        }
    }

    /**
     * Each tick lowers every visible gift's countdown. A gift at zero or below leaves giftQueue
     * and is hidden, and the head of the waiting list is offered to add.
     */
    private void checkGift() {
        if (!this.giftQueue.isEmpty()) {
            for (GiftShowingModel giftShowingModel : this.giftQueue) {
                giftShowingModel.countDownReduce();
                if (giftShowingModel.getCurrentSec() <= 0) {
                    // Taking the model out of giftQueue before remove lets the promoted gift see
                    // the freed slot.
                    this.giftQueue.remove(giftShowingModel);
                    remove(giftShowingModel);
                }
            }
        }
    }

    /**
     * Merges the gift into a visible one with the same sender and task if there is one. Otherwise
     * it binds the gift to a free view, records it in giftQueue and mapping, and notifies the show
     * listener.
     */
    private void add(GiftShowingModel giftShowingModel) {
        Iterator<GiftShowingModel> it = this.giftQueue.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GiftShowingModel next = it.next();
            if (next.senderId == giftShowingModel.senderId && next.taskId.equals(giftShowingModel.taskId)) {
                update(this.mapping.get(Integer.valueOf(next.hashCode())), next, giftShowingModel);
                return;
            }
        }
        GiftShowingItemView findNoEngagedView = findNoEngagedView();
        if (findNoEngagedView != null) {
            findNoEngagedView.bindData(giftShowingModel);
            findNoEngagedView.show();
            this.giftQueue.add(giftShowingModel);
            this.mapping.put(Integer.valueOf(giftShowingModel.hashCode()), findNoEngagedView);
            IOnGiftShowListener iOnGiftShowListener = this.mOnGiftShowListener;
            if (iOnGiftShowListener != null) {
                iOnGiftShowListener.onShow(giftShowingModel);
            }
        }
    }

    /**
     * Returns the first view that is not showing; if every view is showing, it falls back to the
     * first one.
     */
    private GiftShowingItemView findNoEngagedView() {
        if (this.viewQueue.isEmpty()) {
            return null;
        }
        Iterator<GiftShowingItemView> it = this.viewQueue.iterator();
        while (it.hasNext()) {
            GiftShowingItemView next = it.next();
            if (!next.isShowing()) {
                return next;
            }
        }
        return this.viewQueue.get(0);
    }

    /**
     * Applies only an equal or higher combo count and restarts the countdown from the newcomer's
     * seconds. Example: with combo 3 showing, an incoming 5 becomes combo 5, while an incoming 2
     * is ignored.
     */
    private void update(GiftShowingItemView giftShowingItemView, GiftShowingModel giftShowingModel, GiftShowingModel giftShowingModel2) {
        int combo = giftShowingModel2.combo;
        if (combo >= giftShowingModel.combo) {
            giftShowingModel.combo = combo;
            giftShowingModel.setCountDownSec(giftShowingModel2.getCurrentSec());
            giftShowingItemView.showCombo(giftShowingModel2.combo);
        }
    }

    private void remove(GiftShowingModel giftShowingModel) {
        // The promoted waiting gift can merge into a visible gift instead of taking the freed
        // view.
        this.mapping.remove(Integer.valueOf(giftShowingModel.hashCode())).hide();
        if (!this.waitingQueue.isEmpty()) {
            add(this.waitingQueue.remove(0));
        }
    }

    @Override
    public void onTick(long j) {
        // checkCombo runs before checkGift, so a gift whose countdown a combo resets does not
        // expire on the same tick.
        if (this.resume) {
            checkCombo();
            checkGift();
        }
    }

    public void setOnGiftShowListener(IOnGiftShowListener iOnGiftShowListener) {
        this.mOnGiftShowListener = iOnGiftShowListener;
    }
}
