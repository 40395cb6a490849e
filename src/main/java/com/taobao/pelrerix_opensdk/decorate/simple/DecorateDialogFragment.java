/*
 * Shows a full-screen, transparent dialog with a horizontal row of decoration tools above a
 * container that holds one child fragment per tool. onCreate fills two parallel lists, tool
 * entries and fragments, so position i in one matches position i in the other. Selecting a tool
 * flips the checked flags, logs a tracking event, and shows that tool's fragment while hiding the
 * others. The dialog closes on a background tap or when the event center sends the hide event it
 * observes.
 */
package com.taobao.pelrerix_opensdk.decorate.simple;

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

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.decorate.operate.DecorateSimpleToolsAdapter;
import com.taobao.pelrerix_opensdk.decorate.operate.DecorateToolsData;
import com.taobao.tblive_opensdk.decorate.simple.greenscreen.GreenScreenSimpleFragment;
import com.taobao.tblive_opensdk.decorate.simple.livepaster.LivePasterSimpleFragment;
import com.taobao.pelrerix_opensdk.decorate.simple.localmedia.LocalMediaSimpleFragment;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.LinkedList;
import java.util.List;

public class DecorateDialogFragment extends DialogFragment implements IEventObserver {

    private RecyclerView mRecyclerView;
    private FrameLayout mContentView;
    private DecorateSimpleToolsAdapter mAdapter;
    private List<Fragment> mFragments;
    private List<DecorateToolsData> mToolsData;

    /**
     * Only the green-screen fragment is always created; the other two stay null when their feature
     * flag is off.
     */
    private LocalMediaSimpleFragment mFragment1;
    private GreenScreenSimpleFragment mFragment2;
    private LivePasterSimpleFragment mFragment3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments = new LinkedList<>();
        mToolsData = new LinkedList<>();

        // With no engine instance both lists stay empty, so onViewCreated skips the initial
        // onToolsChange(-1, 0) selection.
        if (DecorateProcessEngine.getInstance() == null) {
            return;
        }

        // The order of these blocks sets tool positions. With both flags on, the lists are
        // [paster, media, green], so index 0 opens the paster tool; with both off, green screen is
        // the only entry at index 0.
        if (OrangeUtils.enableTouchPaster()) {
            DecorateToolsData toolsData3 = new DecorateToolsData();
            toolsData3.title = "直播贴片";
            mToolsData.add(toolsData3);
            mFragment3 = new LivePasterSimpleFragment();
            mFragments.add(mFragment3);
        }

        if (LiveDataManager.getInstance().isEnableLocalMedia()) {
            DecorateToolsData toolsData1 = new DecorateToolsData();
            toolsData1.title = "添加视频";
            mToolsData.add(toolsData1);
            mFragment1 = new LocalMediaSimpleFragment();
            mFragments.add(mFragment1);
        }

        DecorateToolsData toolsData2 = new DecorateToolsData();
        toolsData2.title = "绿幕大屏";
        mToolsData.add(toolsData2);
        mFragment2 = new GreenScreenSimpleFragment();
        mFragments.add(mFragment2);

        // Registration happens only after the lists are built, and only when the engine instance
        // exists.
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, which is why it sits
        // here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        return inflater.inflate(R.layout.popwindow_decorate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.decorate_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.decorate_tools_recycleview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives the same mToolsData list, so the checked flags set in onToolsChange
        // show up once notifyItemChanged is called.
        mAdapter = new DecorateSimpleToolsAdapter(getContext(), mToolsData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnToolsItemClickListener(new DecorateSimpleToolsAdapter.OnToolsItemClickListener() {
            @Override
            public void onItemClick(int lastIndex, int index) {
                onToolsChange(lastIndex, index);
            }
        });
        if (!mToolsData.isEmpty()) {
            // Passing -1 as lastIndex tells onToolsChange there is no earlier selection to clear.
            onToolsChange(-1, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the event center from delivering hide events to a destroyed fragment.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * lastIndex and index are positions in both lists, so they must be valid in each. For example,
     * tapping the second tool after the first gives (0, 1): entry 0 is unchecked, entry 1 is
     * checked, and fragment 1 is shown.
     */
    private void onToolsChange(int lastIndex, int index) {
        if (lastIndex != -1) {
            mToolsData.get(lastIndex).checked = false;
            mAdapter.notifyItemChanged(lastIndex);
        }

        mToolsData.get(index).checked = true;
        mAdapter.notifyItemChanged(index);
        // The tracking event is chosen by matching the tool title against the same literals set in
        // onCreate, so renaming a title there silently stops its event.
        if(mToolsData.get(index).title.equals("添加视频")){

            UT.utCustom("Page_decoration",2201,"Video_CLK","","",null);
        }else if(mToolsData.get(index).title.equals("绿幕大屏")){

            UT.utCustom("Page_decoration",2201,"Green_CLK","","",null);
        }else if(mToolsData.get(index).title.equals("直播贴片")){
            UT.utCustom("Page_decoration",2201,"signboard_CLK","","",null);
        }
        onFragmentChange(index);
    }

    /**
     * A fragment is added to the container the first time it is selected and only shown
     * afterwards, so its state is kept across switches.
     */
    private void onFragmentChange(int index) {
        Fragment f = mFragments.get(index);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        if (!f.isAdded()) {
            t.add(R.id.page_fragment, f);
        } else {
            t.show(f);
        }
        // commitAllowingStateLoss lets the switch go through even when the host state has already
        // been saved.
        t.commitAllowingStateLoss();
        hideOtherPage(index);
    }

    /**
     * Each fragment other than the selected one is hidden in its own transaction; fragments never
     * added are skipped by the isAdded check.
     */
    private void hideOtherPage(int index) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (index != i) {
                Fragment f = mFragments.get(i);
                if (f != null && f.isAdded()) {
                    FragmentTransaction t = getChildFragmentManager().beginTransaction();
                    t.hide(f);
                    t.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The layout and transparent background are set again here because the window's size from
        // onCreateView may be reset when the dialog is shown.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }


    @Override
    public void onEvent(String event, Object object) {
        // Any other event string is ignored; only the hide event dismisses the dialog.
        if(event.equals("decorate_data_dialog_hide")){
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists the single event name that the event center delivers to onEvent.
        return new String[]{"decorate_data_dialog_hide"};
    }
}
