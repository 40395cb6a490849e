/*
 * Shows a bottom panel of sticker groups as a horizontal group strip plus a ViewPager with one
 * page per group, and keeps the two in step. onViewCreated reads the params from the arguments and
 * wires the close button and both listeners. It then starts PasterListLoader, and on success the
 * same group list feeds both the pager adapter and the strip adapter, so index i means the same
 * group in each. Swiping a page selects that group in the strip, and tapping a group moves the
 * pager. The close and paster listeners are copied into views only at creation or load time, so
 * the host must set them before then.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.adapter.StickerGroupAdapter;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.util.PasterListLoader;
import com.taobao.taopai.business.util.ToastUtil;

import java.util.List;

public class BottomPasterFragment extends BaseFragment implements ViewPager.OnPageChangeListener, StickerGroupAdapter.OnGroupSelectedListener{

    public static final String TAG_ADD_NAME = BottomPasterFragment.class.getName();
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    private StickerGroupAdapter mGroupAdapter;
    private PasterPagerAdapter mAdapter;
    private View.OnClickListener mOnCloseClickListener;
    private PasterPagerAdapter.OnPasterClickListener mOnPasterClickListener;
    /**
     * The listener is read only in onViewCreated, so setting it after the view exists does not
     * change the close button.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mOnCloseClickListener = listener;
    }

    /**
     * Handed to the pager adapter only when loading succeeds; a listener set after that is never
     * used.
     */
    public void setOnPasterClickListener(PasterPagerAdapter.OnPasterClickListener listener) {
        mOnPasterClickListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_bottom_paster_fragment;
    }

    private TaopaiParams params;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(mOnCloseClickListener);
        mViewPager = view.findViewById(R.id.paster_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mRecyclerView = view.findViewById(R.id.sticker_group);
        mRecyclerView.setHasFixedSize(true);
        mGroupAdapter = new StickerGroupAdapter(getContext());
        mGroupAdapter.setOnGroupSelectedListener(this);
        mRecyclerView.setAdapter(mGroupAdapter);

        PasterListLoader pasterListLoader = new PasterListLoader(getActivity(),params);
        // The callback may run after the view is gone; it then does nothing.
        pasterListLoader.start(new PasterListLoader.PasterLoadCallback() {
            @Override
            public void onSuccess(List<PasterGroup> pasterGroup) {
                if (getContext() == null || getView() == null) {
                    return;
                }
                // Both adapters receive the same list, so a page position and a group position map
                // one to one.
                mAdapter = new PasterPagerAdapter(getContext(),pasterGroup);
                mViewPager.setAdapter(mAdapter);

                mAdapter.setOnPasterClickListener(mOnPasterClickListener);
                mGroupAdapter.setGroups(pasterGroup);
            }

            @Override
            public void onError(String e) {
                // A toast needs only a context, so the view is not checked here as it is in
                // onSuccess.
                if (getContext() == null) {
                    return;
                }
                ToastUtil.showToast(getContext(),"请求数据失败，请稍后重试");
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip's highlight on the group whose page was swiped to.
        mGroupAdapter.selectGroup(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onGroupSelected(int position) {
        // If the position changes, this fires onPageSelected, which selects the same group in the
        // strip again.
        mViewPager.setCurrentItem(position);

    }
}
