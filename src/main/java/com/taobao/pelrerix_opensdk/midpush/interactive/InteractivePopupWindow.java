/*
 * Shows a popup with one tab and page per material category fetched from the network, plus a
 * loading bar and an error view. Each show call starts a fetch. On success the category list is
 * stored, the adapter is refilled with one content view per category, and the tab underlines are
 * redrawn. On failure the error view and a toast appear. Tab titles are read from the stored list
 * by position, so the adapter pages and the list must stay in the same order.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.downloader.Downloader;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.MaterialType;
import com.taobao.pelrerix_opensdk.midpush.PasterPageContentView;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.InteractiveBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InteractivePopupWindow extends BasePopupWindow {

    public static final String TAG = InteractivePopupWindow.class.getSimpleName();

    /**
     * Categories from the last successful fetch. The field is null until then, and each later
     * fetch replaces the list rather than merging into it.
     */
    public List<MaterialType> mMaterialTypeList;
    private int mLastSelected = -1;
    private int mLastDownloadId = -1;

    private TabLayout tab;
    private ViewPager pager;
    private TabPageAdapter pagerAdapter;
    private View resetPaster;
    private View errorFlow;
    private ProgressBar progressBar;
    private View retry;

    public InteractivePopupWindow(Context context) {
        super(context);
        // A dim amount of 0 leaves the content behind the popup undimmed.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }


    @Override
    public View onCreateContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.interactive_layout, null);

        tab = (TabLayout) contentView.findViewById(R.id.tp_tab);
        pager = (ViewPager) contentView.findViewById(R.id.tp_vp_paster);

        // The reset view clears the current pick in every page the adapter holds, whichever tab is
        // showing.
        resetPaster = contentView.findViewById(R.id.tp_paster_none);
        resetPaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PasterPageContentView contentView : pagerAdapter.contentViews)
                    contentView.cleanSelected();
            }
        });

        // The adapter starts empty, and pages arrive only after a fetch succeeds.
        pagerAdapter = new TabPageAdapter();
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);
        tab.setupWithViewPager(pager);
        // The selected-tab underline is redrawn on each selection. Reselecting or unselecting a
        // tab changes nothing.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                reflex(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });

        errorFlow = contentView.findViewById(R.id.tp_fl_error_flow);
        progressBar = (ProgressBar) contentView.findViewById(R.id.tp_vp_pb);
        retry = contentView.findViewById(R.id.tp_record_retry);
        // Retry starts a new fetch and hides the error view. The progress bar then shows again
        // unless a non-empty list from an earlier fetch is still held.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideoMaterialList();
                onStateChange(false);
            }
        });
        Downloader.init(mContext);
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        // A fetch runs on every show, so reopening the popup reloads the categories.
        getVideoMaterialList();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Sets the error view and the progress bar from the fetch state. The bar hides when there is
     * an error or a non-empty list. For example, no error with an empty list keeps it visible, and
     * no error with 3 categories hides it. An error hides the bar, shows the error view and shows
     * a download-failure toast.
     */
    private void onStateChange(boolean error) {
        errorFlow.setVisibility(error ? View.VISIBLE : View.GONE);
        boolean ready = !error &&
                (mMaterialTypeList != null && !mMaterialTypeList.isEmpty()) ? true : false;
        ready = error || ready;
        progressBar.setVisibility(ready ? View.GONE : View.VISIBLE);

        if (error) {
            Context context = errorFlow.getContext();
            ToastUtil.showToast(context, R.string.taopai_download_failure);
        }
    }

    private void getVideoMaterialList() {
        InteractiveBusiness.sendVideo(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    MaterialTypeResultModel resultModel = tbResponse.data.toJavaObject(MaterialTypeResultModel.class);
                    if (resultModel != null && resultModel.model != null) {
                        // A null model list goes to the error state instead of the loop below.
                        mMaterialTypeList = resultModel.model;
                        onStateChange(false);

                        // Old pages are dropped before the new ones are added, so a reload
                        // replaces the tabs instead of appending to them.
                        pagerAdapter.clear();
                        for (MaterialType mType : mMaterialTypeList) {
                            PasterPageContentView contentView = PasterPageContentView.newInstance(mContext, mType);
                            pagerAdapter.addView(contentView);
                        }
                        // Because getItemPosition returns POSITION_NONE, this makes the pager
                        // rebuild every page, and the tab layout bound to the pager refreshes its
                        // tabs.
                        pagerAdapter.notifyDataSetChanged();
                        // Redraws the underlines for the rebuilt tabs so the selected one gets the
                        // line.
                        reflex(tab);
                        return;
                    }
                }
                // Reached when the response, its data, the parsed model or its list is null.
                onStateChange(true);
            }

            @Override
            public void onError(TBResponse tbResponse) {
                onStateChange(true);
            }
        });
    }

    /**
     * Marks the selected tab with a bottom drawable on its text view and clears the drawable from
     * all others. The first child of the tab layout is taken as the strip that holds the tab
     * views, and each tab view's private mTextView field is read by reflection. If the field is
     * absent or not accessible, the exception is printed and the remaining tabs are left
     * unchanged. With no selected tab the position is -1, so every tab is cleared.
     */
    public void reflex(final TabLayout tabLayout) {
        try {
            //拿到tabLayout的mTabStrip属性
            LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            final int pos = tabLayout.getSelectedTabPosition();
            ViewUtils.dip2px(tabLayout.getContext(), 10.0F);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //拿到tabView的mTextView属性
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(tabView);

                if (pos == i) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.bg_publish_tab_line);
                } else {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter over two parallel lists. The views list holds the pages the pager shows, and
     * contentViews holds their owners, which the reset button uses. addView keeps both lists the
     * same length.
     */
    public class TabPageAdapter extends PagerAdapter {
        public List<View> views = new ArrayList<>();
        public List<PasterPageContentView> contentViews = new ArrayList<>();

        /**
         * Empties both lists without notifying the pager, so callers must call
         * notifyDataSetChanged afterwards.
         */
        public void clear() {
            for (int i = contentViews.size() - 1; i >= 0; i--) {
                contentViews.remove(i);
            }
            for (int i = views.size() - 1; i >= 0; i--) {
                views.remove(i);
            }
        }

        public void addView(PasterPageContentView contentView) {
            if (contentView == null) {
                return;
            }
            contentViews.add(contentView);
            views.add(contentView.view);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (views == null) {
                return;
            }

            // Guards against a page object that is not a view.
            if (!(object instanceof View)) {
                return;
            }

            // Only detaches the view. It stays in views and can be attached again by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged destroys and recreates
            // all pages rather than keeping any.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // A view can have only one parent, and adding it to a second parent throws. A view
                // still attached elsewhere is therefore detached first. Any exception here is
                // swallowed and the view is still returned.
                if (views.get(position).getParent() == null) {
                    container.addView(views.get(position), 0);
                } else {
                    ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                    container.addView(views.get(position), 0);
                }
            } catch (Exception e) {
            }
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes pages were added in the same order as mMaterialTypeList, one page per
            // category.
            return mMaterialTypeList.get(position).name;
        }
    }
}
