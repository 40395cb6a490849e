/*
 * Builds a popup whose content is a horizontal tool bar above a shared fragment container, with
 * two tools, each paired by index to one fragment. mToolsData and mFragments are filled in the
 * same order, so a tool's position is also its fragment's position. Choosing a tool unchecks the
 * previous entry, checks the new one, shows its fragment in the page container and hides every
 * other added fragment. Fragment work goes through the activity's support fragment manager, so it
 * needs mActivity, which is cleared when the window stops.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.simple;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.DecorateSimpleToolsAdapter;
import com.taobao.pelrerix_opensdk.extend.decorate.operate.DecorateToolsData;
import com.taobao.tblive_opensdk.extend.decorate.simple.greenscreen.GreenScreenSimpleFragment;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia.LocalMediaSimpleFragment;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.LinkedList;
import java.util.List;

public class DecoratePopupWindow extends LiveBasePopupWindow {
    /**
     * Held to reach the support fragment manager; set to null in onStop.
     */
    FragmentActivity mActivity;
    private RecyclerView mRecyclerView;
    private DecorateSimpleToolsAdapter mAdapter;

    private List<DecorateToolsData> mToolsData;
    private FrameLayout mContentView;

    /**
     * Parallel to mToolsData: index i in both lists refers to the same tool.
     */
    private List<Fragment> mFragments;
    private LocalMediaSimpleFragment mFragment1;
    private GreenScreenSimpleFragment mFragment2;

    public DecoratePopupWindow(FragmentActivity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivity = null;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_decorate, null);
        mRecyclerView = mContentView.findViewById(R.id.decorate_tools_recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Both lists must gain entries in the same order, because onToolsChange indexes them with
        // one shared position.
        mFragments = new LinkedList<>();
        mToolsData = new LinkedList<>();

        DecorateToolsData localMedia = new DecorateToolsData();
        localMedia.title = "添加视频";
        mToolsData.add(localMedia);
        mFragment1 = new LocalMediaSimpleFragment();
        mFragments.add(mFragment1);

        DecorateToolsData gscreen = new DecorateToolsData();
        gscreen.title = "绿幕大屏";
        mToolsData.add(gscreen);
        mFragment2 = new GreenScreenSimpleFragment();
        mFragments.add(mFragment2);

        mAdapter = new DecorateSimpleToolsAdapter(getContext(), mToolsData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnToolsItemClickListener(new DecorateSimpleToolsAdapter.OnToolsItemClickListener() {
            @Override
            public void onItemClick(int from, int tobe) {
                onToolsChange(from, tobe);
            }
        });
        // Passing -1 as the previous index skips the uncheck step, so on first display only the
        // first tool (index 0) is checked and its fragment attached.
        onToolsChange(-1,0);
        return mContentView;
    }


    /**
     * from is the previously checked index, or -1 for none; tobe must be a valid index into both
     * lists. Each changed row is redrawn through notifyItemChanged before the fragment is
     * switched.
     */
    private void onToolsChange(int from, int tobe){
        if (from != -1) {
            mToolsData.get(from).checked = false;
            mAdapter.notifyItemChanged(from);
        }
        mToolsData.get(tobe).checked = true;
        mAdapter.notifyItemChanged(tobe);

        onFragmentChange(tobe);
    }

    private void onFragmentChange(int targetIndex) {

        Fragment targetFragment = mFragments.get(targetIndex);
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();

        // A fragment is added to the page container the first time it is chosen and afterwards
        // only shown, so its view and state are kept across switches rather than recreated.
        if (!targetFragment.isAdded()) {
            fragmentTransaction.add(mContentView.findViewById(R.id.page_fragment).getId(), targetFragment);
        } else {
            fragmentTransaction.show(targetFragment);
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity has saved its
        // state, and the change is then not kept if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        // Each other added fragment is hidden in its own transaction; for example, choosing index
        // 1 after index 0 shows fragment 1 and then hides fragment 0.
        hideOtherPage(targetIndex);
    }

    private void hideOtherPage(int targetIndex){
        for (int i = 0; i < mFragments.size(); i++) {
            if (targetIndex == i) {
                continue;
            }
            Fragment fragment = mFragments.get(i);
            // Fragments never chosen have not been added yet and need no hiding.
            if (fragment != null && fragment.isAdded()) {
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

}
