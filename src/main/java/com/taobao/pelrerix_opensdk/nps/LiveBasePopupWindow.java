/*
 * A base popup that is also a media container. Showing and dismissing it reports the runtime
 * subclass name to NpsEventRecorder, so an entry whose route is that name is entered on show and
 * checked for a trigger on dismiss. Show also adds a guide for this container and hooks clicks in
 * the content view. The container getters give the class name as both name and identifier, expose
 * the content view when it is a FrameLayout, and place guides at the bottom with margins taken
 * from the content height.
 */
package com.taobao.pelrerix_opensdk.nps;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.valtebex.lib.event.center.EventCenter;
import com.taobao.alilive.framework.mediaplatform.container.MediaContainer;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.tblive_opensdk.guide.GuideEntryManager;
import com.taobao.pelrerix_opensdk.ViewClickHooker;

public abstract class LiveBasePopupWindow extends BasePopupWindow implements MediaContainer {
    /**
     * Only stored and returned for the guide manager; nothing in this class reads it.
     */
    private boolean mIsGuideAdded = false;

    public LiveBasePopupWindow(Context context) {
        super(context);
    }

    public LiveBasePopupWindow(Context context, int theme, boolean renderContent) {
        super(context, theme, renderContent);
    }

    @Override
    public void show() {
        super.show();
        // getClass() gives the concrete subclass, so an entry's route must equal that full class
        // name to match here.
        NpsEventRecorder.getInstance().handlePopupWindowShow(this.getClass().getName());

        GuideEntryManager.getInstance().addGuide(this);
        // The content view may not exist yet, so hooking is skipped when it is null.
        if (mContentView != null) {
            ViewClickHooker.hookViews(mContentView);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        NpsEventRecorder.getInstance().handlePopupWindowDismiss(this.getClass().getName());

        // Posted after every dismiss, whether or not an entry was triggered.
        EventCenter.getInstance().postEvent("gardelix_anchor_live_clear_recover");
    }

    @Override
    public String getContainerName() {
        return this.getClass().getName();
    }

    @Override
    public String getContainerIdentifier() {
        return this.getClass().getName();
    }

    @Override
    public FrameLayout getContainerView() {
        // Returns null for any other content view type, including null.
        if (mContentView instanceof FrameLayout) {
            return (FrameLayout)mContentView;
        }

        return null;
    }

    @Override
    public boolean isGuideAdded() {
        return mIsGuideAdded;
    }

    @Override
    public void setGuideAdded(boolean guideAdded) {
        mIsGuideAdded = guideAdded;
    }

    @Override
    public void dismissContainerView() {
        this.dismiss();
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public Margins getMargins() {
        if (mContentView == null) {
            return null;
        }
        // Uses the last measured height, so it is 0 before the first layout pass; for example, a
        // height of 200 gives a last margin of 232.
        int height = mContentView.getMeasuredHeight();
        return new Margins(0, 0, 16, height + 32);
    }

    @Override
    public Size2 getSize() {
        return null;
    }

    @Override
    public boolean isPopupWindowEntry() {
        return true;
    }
}
