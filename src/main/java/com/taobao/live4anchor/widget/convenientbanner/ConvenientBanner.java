/*
 * Extends the SDK banner with two conveniences. setPages wraps a layout-id creator in the SDK's
 * holder creator. A self-reposting runnable advances one page per interval. The turning flag and
 * the posted callback together keep the timer alive; stopTurning clears both. Detaching from the
 * window calls stopTurning, so a banner that leaves the screen stops posting.
 */
package com.taobao.live4anchor.widget.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.widget.convenientbanner.holder.CBViewHolderCreator;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.HolderCreator;

import java.util.List;

/**
 * The banner as the home cards use it: pages made from a layout id and its holder, turned automatically.
 */
public class ConvenientBanner<T> extends com.taobao.tblive_opensdk.widget.convenientbanner.ConvenientBanner<T> {

    private long turningTime;
    private boolean turning;

    /**
     * Reposts itself only while turning is true, so clearing the flag ends the chain even if a run
     * was already taken off the queue.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                setCurrentItem(getCurrentItem() + 1, true);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator creator, List<T> datas) {
        super.setPages(new HolderCreator() {
            @Override
            public Holder createViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets a freshly inflated view of the creator's layout, attached to
                // the parent only by the adapter, not here.
                return creator.createHolder(LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false));
            }

            @Override
            public int getItemViewType(int position) {
                // Every page reports the same view type, so all holders come from the one layout.
                return 0;
            }
        }, datas);
        return this;
    }

    /** Turns to the next page every turningTime ms until stopTurning. */
    public ConvenientBanner<T> startTurning(long turningTime) {
        // Stopping first removes any pending run, so two calls never leave two chains posting;
        // e.g. startTurning(3000) then startTurning(5000) keeps only the 5000 ms cycle.
        stopTurning();
        this.turningTime = turningTime;
        turning = true;
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before the parent detaches means no queued page turn runs on a view that left
        // the window.
        stopTurning();
        super.onDetachedFromWindow();
    }
}
