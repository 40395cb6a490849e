/*
 * Hosts the timeline editor: a shared timeline view on top and, below it, sub panels stacked in
 * one frame with only one visible at a time. preInit builds the timeline view and its presenter
 * once. onCreateView reuses that view across view re-creation, adds the product panel (key 0) and
 * the text panel (key 1), and shows panel 0. onActive switches the visible panel by tab type.
 * Player callbacks (script ready, time, pause, start, export) and activity results are forwarded
 * to the presenter or to every panel.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BaseSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.ProductSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.TextSubPanel;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.umipublish.framework.EventCenter;
import com.taobao.umipublish.framework.OnionParam;

public class TimelineEditorFragment extends BaseEditorFragment {
    /**
     * Maps tab type to its sub panel; the keys are the same ints passed to onActive and
     * getTabItem.
     */
    private SparseArray<BaseSubPanel> mSubPanelSparseArray = new SparseArray<>();

    private TimeLinePresenter mTimeLinePresenter;
    private FrameLayout mTimeLineFrameLayout;

    private BaseSubPanel mCurrentSubPanel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity context = (Activity) inflater.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Creates the timeline view on first use only; later calls return early and keep the
        // existing instance.
        preInit(context, mPlayerController);

        // The reused timeline view may still belong to a previous view hierarchy and must be
        // detached before it can be added again.
        if (mTimeLineFrameLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTimeLineFrameLayout.getParent()).removeView(mTimeLineFrameLayout);
        }
        linearLayout.addView(mTimeLineFrameLayout);
        // preInit leaves the view INVISIBLE; it is shown only once it is placed in this layout.
        mTimeLineFrameLayout.setVisibility(View.VISIBLE);

        mSubPanelSparseArray.put(0, new ProductSubPanel(this,
                linearLayout,
                mDataContext,
                mTimeLinePresenter,
                mPlayerController));
        mSubPanelSparseArray.put(1, new TextSubPanel(this,
                linearLayout,
                mDataContext,
                mTimeLinePresenter,
                mPlayerController));

        FrameLayout frameLayout = new FrameLayout(context);

        linearLayout.addView(frameLayout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < mSubPanelSparseArray.size(); i++) {
            View view = mSubPanelSparseArray.get(mSubPanelSparseArray.keyAt(i)).getView(inflater, container, savedInstanceState);
            // All panels start hidden and fill the same frame; showSubPanel/onShow decides which
            // one the user sees.
            view.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            frameLayout.addView(view, lp);
        }

        // Set before showSubPanel so the statistics call there reads this panel's type through
        // getCurrentType.
        mCurrentSubPanel = mSubPanelSparseArray.get(0);
        showSubPanel(mCurrentSubPanel);

        // For a live video theme, sends a synchronous "activeTab" event with tabKey -1.
        if(mTimeLinePresenter.isLiveVideoTheme()) {
            OnionParam param = OnionParam.instance();
            param.put("tabKey", -1);
            EventCenter.getInstance().sendEventSync("activeTab", param);
        }

        return linearLayout;
    }

    @Override
    public void onScriptAvailable() {
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.onPrepared();
        }
    }

    @Override
    public void onPreviewTimeChanged(long currPosMs) {
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.onPreviewTimeChanged(currPosMs);
        }
    }

    @Override
    public void onActive(int type) {
        super.onActive(type);
        // Ignored before the view exists (no current panel) or when the requested tab is already
        // shown.
        if (mCurrentSubPanel == null || type == mCurrentSubPanel.getPanelType()) {
            return;
        }
        hideSubPanel(mCurrentSubPanel);
        mCurrentSubPanel = mSubPanelSparseArray.get(type);
        showSubPanel(mCurrentSubPanel);
    }

    @Override
    public int getCurrentType() {
        // Before onCreateView picks a panel, the base class's type is reported.
        if( mCurrentSubPanel == null ) {
            return super.getCurrentType();
        }
        return mCurrentSubPanel.getPanelType();
    }

    @Override
    public BottomBarManager.TabItem getTabItem(int type, Context context) {
        switch (type) {
            case 0:
                return new BottomBarManager.TabItem(R.string.icon_template_panel_item,
                        R.string.str_template_panel_add_goods);
            case 1:
                // Tab 1 is the text-overlay tab normally and the subtitle tab for a live video
                // theme; any type other than 0–2 yields null.
                if(mTimeLinePresenter != null && !mTimeLinePresenter.isLiveVideoTheme()) {
                    return new BottomBarManager.TabItem(0,
                        R.string.icon_template_panel_text,
                        R.string.str_template_panel_flower_text);
                }
                return new BottomBarManager.TabItem(1,
                        R.drawable.icon_template_icon_subtitle,
                        R.string.str_template_panel_subtitle);
            case 2:
                return new BottomBarManager.TabItem(1,
                        R.drawable.icon_template_icon_cut,
                        R.string.str_template_panel_clip);
        }
        return null;
    }

    @Override
    public void preInit(Context context, IPlayerController playerController) {
        // Idempotent: only the first call builds the presenter and binds it to the player
        // controller and data context.
        if (mTimeLineFrameLayout != null) {
            return;
        }
        mTimeLineFrameLayout = new FrameLayout(context);
        mTimeLinePresenter = new TimeLinePresenter();
        mTimeLinePresenter.initTimeLine(mTimeLineFrameLayout, playerController, mDataContext);
        mTimeLineFrameLayout.setVisibility(View.INVISIBLE);
    }

    private void showSubPanel(BaseSubPanel subPanel) {
        subPanel.onShow();
        // Logs a timeline statistics event with the current template id each time a panel is
        // shown.
        TemplateStaUtil.EditTimeLine.init(mDataContext.templateId, getCurrentType());
    }

    private void hideSubPanel(BaseSubPanel subPanel) {
        subPanel.onHide();
    }

    @Override
    public void onPreviewPause() {
        super.onPreviewPause();
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.syncPlayingStatus(false);
        }
    }

    @Override
    public void onPreviewStart() {
        super.onPreviewStart();
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.syncPlayingStatus(true);
        }
    }

    @Override
    public void onExportStart() {
        super.onExportStart();
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.syncPlayingStatus(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimeLinePresenter != null) {
            mTimeLinePresenter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every panel receives the result, not only the visible one, so each must ignore request
        // codes it did not start.
        for (int i = 0; i < mSubPanelSparseArray.size(); i++) {
            mSubPanelSparseArray.get(mSubPanelSparseArray.keyAt(i)).onActivityResult(requestCode, resultCode, data);
        }
    }
}
