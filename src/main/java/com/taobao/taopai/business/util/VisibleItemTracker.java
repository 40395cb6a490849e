/*
 * Reports the positions of a LinearLayoutManager's visible rows to an ExposureListener. It first
 * reports the whole initial visible range, and after that reports only rows that newly come into
 * view on each reportVisibleChange call. The stored first and last positions carry the last
 * reported range between calls, with -1 meaning none yet. One constructor reads the range at once.
 * The other waits on the RecyclerView's global layout until a pass has a valid range.
 * trackingEnabled is checked only by these initial reports.
 */
package com.taobao.taopai.business.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

public class VisibleItemTracker {

    /**
     * onItemExposed receives each position as it becomes visible; getItemCount2 supplies the count
     * that reportVisibleChange checks positions against.
     */
    public interface ExposureListener{
        void onItemExposed(int positon);
        int getItemCount2();         // current item count
    }

    private ExposureListener listener;
    private LinearLayoutManager layoutManager;
    /**
     * -1 until a range has been reported; while either bound is -1, the next reportVisibleChange
     * reports its whole range.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;
    private boolean dirty = false;
    private boolean trackingEnabled = true;

    public VisibleItemTracker(ExposureListener l, LinearLayoutManager layoutManager) {
        this.firstVisiblePosition = -1;
        this.lastVisiblePosition = -1;
        this.listener = l;
        this.layoutManager = layoutManager;
        int firstHelper = layoutManager.findFirstVisibleItemPosition();
        int lastHelpder = layoutManager.findLastVisibleItemPosition();
        // trackingEnabled is still its initial true here, since the setter cannot run before
        // construction. If nothing is laid out yet, the range stays -1 and the first
        // reportVisibleChange reports it in full.
        if (firstHelper != -1 && lastHelpder != -1 && trackingEnabled) {
            for (int i = firstHelper; i <= lastHelpder; i++) {
                l.onItemExposed(i);
            }
            firstVisiblePosition = firstHelper;
            lastVisiblePosition = lastHelpder;
        }
    }

    public void setTrackingEnabled(boolean enabled) { trackingEnabled = enabled; }

    public VisibleItemTracker(final ExposureListener l, final LinearLayoutManager layoutManager,final RecyclerView recyclerView) {
        this.listener = l;
        this.layoutManager = layoutManager;
        // Stays registered through layout passes that have no visible row or that occur while
        // tracking is disabled. The first pass with a valid range while tracking is enabled
        // removes the listener, reports that whole range once and stores it.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private int layoutPassCount = 0;

            @Override
            public void onGlobalLayout() {
                int firstHelper = layoutManager.findFirstVisibleItemPosition();
                int lastHelpder = layoutManager.findLastVisibleItemPosition();
                if (layoutPassCount > 100) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (firstHelper != -1 && lastHelpder != -1 && trackingEnabled) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = firstHelper; i <= lastHelpder; i++) {
                        l.onItemExposed(i);
                    }
                    firstVisiblePosition = firstHelper;
                    lastVisiblePosition = lastHelpder;
                    layoutPassCount++;
                }
            };
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }




    public void reportVisibleChange() {

        // Returns at once without a listener, a layout manager or any items, or when either
        // visible bound is negative; the stored range then stays as it was.
        int numberOfItems = (null == listener ? 0 : listener.getItemCount2());
        if(null == this.layoutManager || null == listener || numberOfItems <= 0) {
            return;
        }

        int firstHelper = this.layoutManager.findFirstVisibleItemPosition();
        int lastHelpder = this.layoutManager.findLastVisibleItemPosition();

        if (firstHelper < 0 || lastHelpder < 0) {
            return; // no valid visible range
        }

        // Compares the new range with the stored one. When the two are disjoint or nothing is
        // stored, every visible row is reported. For example, stored 3..7 and now 10..14 reports
        // 10 to 14.
        if (lastHelpder < this.firstVisiblePosition || firstHelper > this.lastVisiblePosition || this.firstVisiblePosition == -1 || this.lastVisiblePosition == -1) {
            // entire range is different;
            for (int i = firstHelper; i <= lastHelpder; i++) {
                // A position above the item count ends the whole call before the stored range is
                // updated.
                if(i < 0 || i > numberOfItems) {
                    return;
                }
                else {
                    this.listener.onItemExposed(i);
                }
            }
        } else if (this.firstVisiblePosition <= firstHelper && firstHelper <= this.lastVisiblePosition) {
            // scrolling down
            for (int i = this.lastVisiblePosition + 1; i <= lastHelpder; i++) {
                if(i < 0 || i > numberOfItems) {
                    return;
                }
                else {
                    this.listener.onItemExposed(i);
                }
            }
        } else if (this.firstVisiblePosition <= lastHelpder && lastHelpder <= this.lastVisiblePosition) {
            // scrolling up
            for (int i = firstHelper; i < this.firstVisiblePosition; i++) {
                if(i < 0 || i > numberOfItems) {
                    return;
                }
                else {
                    this.listener.onItemExposed(i);
                }
            }
        }
        this.firstVisiblePosition = firstHelper;
        this.lastVisiblePosition = lastHelpder;
    }
}
