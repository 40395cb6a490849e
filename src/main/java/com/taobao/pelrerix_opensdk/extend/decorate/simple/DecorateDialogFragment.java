/*
 * Shows a full-screen, transparent dialog with a horizontal strip of decoration tool tabs above a
 * container that holds one child page per tab. onCreate fills two lists in the same order, tab
 * data and fragments, so an index into one picks the matching entry in the other. Tapping a tab
 * updates the checked flags, sends a tracking event, then adds or shows that tab's page and hides
 * the others. The dialog also registers with the event center and closes itself when the
 * "decorate_data_dialog_hide" event arrives.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.DecorateSimpleToolsAdapter;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.DecorateToolsData;
import com.taobao.tblive_opensdk.extend.decorate.simple.greenscreen.GreenScreenSimpleFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.livepaster.LivePasterSimpleFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia.LocalMediaSimpleFragment;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.LinkedList;
import java.util.List;

public class DecorateDialogFragment extends DialogFragment implements EventObserver {
    private RecyclerView mRecyclerView;
    private DecorateSimpleToolsAdapter mAdapter;
    /**
     * Tab models for the adapter; entry i belongs to the page at index i of mFragments.
     */
    private List<DecorateToolsData> mToolsData;

    private FrameLayout mContentView;
    /**
     * Child pages in the same order as mToolsData; onFragmentChange indexes it with the adapter
     * position.
     */
    private List<Fragment> mFragments;

    private LivePasterSimpleFragment mFragment3;
    private LocalMediaSimpleFragment mFragment1;
    private GreenScreenSimpleFragment mFragment2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created before the engine check, so they are never null after an early
        // return; onViewCreated then finds no tools and opens no page.
        mFragments = new LinkedList<Fragment>();
        mToolsData = new LinkedList<>();
        if (DecorateProcessEngine.getInstance() == null) {
            return;
        }
        // The paster and local-media tabs depend on config switches, so the tab count and each
        // tab's index vary; with both off, the green-screen tab is index 0.
        if (TaoLiveOrangeConfig.isTouchPasterEnabled()) {
            DecorateToolsData data3 = new DecorateToolsData();
            data3.title = "直播贴片";
            mToolsData.add(data3);
            mFragment3 = new LivePasterSimpleFragment();
            mFragments.add(mFragment3);
        }
        if (LiveDataManager.getInstance().isEnableLocalMedia()) {
            DecorateToolsData data1 = new DecorateToolsData();
            data1.title = "添加视频";
            mToolsData.add(data1);
            mFragment1 = new LocalMediaSimpleFragment();
            mFragments.add(mFragment1);
        }
        DecorateToolsData data2 = new DecorateToolsData();
        data2.title = "绿幕大屏";
        mToolsData.add(data2);
        mFragment2 = new GreenScreenSimpleFragment();
        mFragments.add(mFragment2);

        // Registration is reached only when the engine instance exists, while onDestroy
        // unregisters in every case.
        EventCenter.getInstance().registerObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here, before the inflated view is returned and set as the
        // dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Clearing the decor padding lets the matching width and height fill the whole window edge
        // to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return inflater.inflate(R.layout.popwindow_decorate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.decorate_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background area closes the dialog; the state-loss variant still
                // dismisses after instance state has been saved.
                dismissAllowingStateLoss();
            }
        });
        mRecyclerView = view.findViewById(R.id.decorate_tools_recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new DecorateSimpleToolsAdapter(getContext(),mToolsData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnToolsItemClickListener(new DecorateSimpleToolsAdapter.OnToolsItemClickListener() {
            @Override
            public void onItemClick(int oldPos, int pos) {
                onToolsChange(oldPos, pos);
            }
        });

        // Opens the first tab when the view is created, so one page is visible when any tool exists.
        if (!mToolsData.isEmpty()) {
            onToolsChange(-1,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * oldPos of -1 means there is no previous tab, as on first open. For example, moving from 0 to
     * 2 unchecks 0, checks 2 and redraws both rows.
     */
    private void onToolsChange(int oldPos, int pos) {
        if (oldPos != -1) {
            mToolsData.get(oldPos).checked = false;
            mAdapter.notifyItemChanged(oldPos);
        }
        mToolsData.get(pos).checked = true;
        mAdapter.notifyItemChanged(pos);

        // Track which tool tab was clicked
        if (mToolsData.get(pos).title.equals("添加视频")) {
            UTTracker.sendCustomEvent("Page_decoration", 2201, "Video_CLK", "", "", null);
        } else if (mToolsData.get(pos).title.equals("绿幕大屏")) {
            UTTracker.sendCustomEvent("Page_decoration", 2201, "Green_CLK", "", "", null);
        } else if (mToolsData.get(pos).title.equals("直播贴片")) {
            UTTracker.sendCustomEvent("Page_decoration", 2201, "signboard_CLK", "", "", null);
        }

        onFragmentChange(pos);
    }

    private void onFragmentChange(int pos) {
        Fragment fragment = mFragments.get(pos);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A page is added to the container only the first time; after that it is only shown, so it
        // keeps its view and state while hidden.
        if (!fragment.isAdded()) {
            transaction.add(R.id.page_fragment, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();

        // Hiding runs after the show is committed, and each other page that has been added gets
        // its own hide transaction.
        hideOtherPage(pos);
    }

    private void hideOtherPage(int pagerNow) {
        for(int i = 0; i< mFragments.size(); i++){
            if(pagerNow == i){
                continue;
            }
            Fragment fragmentTmp = mFragments.get(i);
            // Pages that were never opened are not added yet, so they are skipped.
            if (fragmentTmp != null && fragmentTmp.isAdded()) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.hide(fragmentTmp);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The layout and transparent background are set again here, once the window
                // exists, so the dialog covers the screen and its background layout stays visible.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onEvent(String eventType, Object data) {
        // This is the only event in observeEvents; a caller posts it to close the dialog from
        // elsewhere.
        if (eventType.equals("decorate_data_dialog_hide")) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"decorate_data_dialog_hide"};
    }

}
