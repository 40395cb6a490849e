/*
 * Shows the sticker catalogue as a pager of paster groups with a group strip kept in step, loading
 * the groups with the module params. Picking a group in the strip moves the pager, and swiping the
 * pager selects the matching group. Clicking a paster hands it to the module group, which passes
 * it to the registered overlay, and then closes the panel; the close button also closes it.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterListLoader;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;

import java.util.List;

public class PasterPanelFragment extends CustomFragment<PasterPanelModule> {

    private RecyclerView mRecyclerView;
    private ViewPager mViewPager;

    private StickerGroupAdapter mGroupAdapter;
    private PasterPagerAdapter mAdapter;
    private PluginCompat mPluginCompat;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate from the module session, so it exists before the click listeners set
        // up in onViewCreated use it.
        mPluginCompat = new PluginCompat(getModule().getSession());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_paster_panel, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPluginCompat.closeImagePanelModule("Paster");
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(onPageChangeListener);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(onGroupSelectedListener);
        mRecyclerView.setAdapter(mGroupAdapter);

        // Uses the application context so the loader does not hold the activity. The sticker
        // template comes from the params.
        PasterListLoader mPasterGroupLoader = new PasterListLoader(getActivity().getApplicationContext(), getModule().getParams());
        mPasterGroupLoader.start(new PasterListLoader.PasterLoadCallback() {
            @Override
            public void onSuccess(List<PasterGroup> pasterGroups) {
                // The load can finish after the fragment is detached or its view destroyed; in
                // that case the groups are dropped.
                if (getContext() == null || getView() == null) {
                    return;
                }
                mAdapter = new PasterPagerAdapter(getContext(), pasterGroups);
                mViewPager.setAdapter(mAdapter);
                mAdapter.setOnPasterClickListener(new PasterPagerAdapter.OnPasterClickListener() {
                    @Override
                    public void onPasterClick(Paster item) {
                        // The module group forwards the pick to the overlay callback, which
                        // applies the sticker limit.
                        getModule().getModuleGroup().addPaster(item);
                        mPluginCompat.closeImagePanelModule("Paster");
                    }
                });
                // The strip gets the same list as the pager, so group positions match page
                // positions.
                mGroupAdapter.setGroups(pasterGroups);
            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Initialised when the fragment is constructed; it reads mViewPager only when a group is
     * selected, after onViewCreated has set it.
     */
    StickerGroupAdapter.OnGroupSelectedListener onGroupSelectedListener = new StickerGroupAdapter.OnGroupSelectedListener() {
        @Override
        public void onGroupSelected(int position) {
            mViewPager.setCurrentItem(position);
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the strip's highlighted group matching the page the user swiped to.
            mGroupAdapter.selectGroup(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
