/*
 * Popup that lists interactive effect materials in tabbed pages. Building its content view wires
 * the tabs to a ViewPager with an initially empty adapter and requests the material categories. A
 * successful response replaces the pages with one PasterPageContentView per category, while a
 * failed request or empty parse shows the error layout with a retry button. mMaterialTypeList and
 * the adapter's page lists share one order, so a page position indexes both. Choosing a material
 * on one page clears the selections on the others, and the reset button clears all of them.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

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

import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.downloader.Downloader;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.InteractiveCardCallback;
import com.taobao.pelrerix_opensdk.midpush.MaterialType;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialCategoryLoader;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InteractivePopupWindow extends LiveBasePopupWindow implements onPasterChooseInterface {
    public static final String TAG = "InteractivePopupWindow";

    private static final String JSON_NAME = "card.json";

    private TabLayout tabLayout;
    private ViewPager pager;
    private View resetPaster;

    private View errorFlow;
    private ProgressBar progressBar;
    private View retry;

    private TabPageAdapter pagerAdapter;

    private int mLastSelected = -1;
    private int mLastDownloadId = -1;

    /**
     * Categories from the last successful request, and null before one arrives. getPageTitle and
     * onPasterChoose index this list by page position.
     */
    public List<MaterialType> mMaterialTypeList;


    public InteractivePopupWindow(Context context) {
            super(context);
            // The attributes are read, changed and written back so that a zero dim amount takes
            // effect, leaving the content behind the popup undimmed.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 设置黑暗度
            lp.dimAmount = 0;
            getWindow().setAttributes(lp);
        }

    public InteractivePopupWindow(Context context, int mode, boolean flag) {
        super(context, mode, flag);
    }

    @Override
    public View onCreateContentView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.interactive_layout, null);
        tabLayout = rootView.findViewById(R.id.tp_tab);
        pager = rootView.findViewById(R.id.tp_vp_paster);
        resetPaster = rootView.findViewById(R.id.tp_paster_none);
        // Reset clears the selection on every page. If the context implements
        // InteractiveCardCallback, it is notified with an empty string. A false flag is stored
        // under a key that includes the user id.
        resetPaster.setOnClickListener(v -> {
            for (PasterPageContentView contentView : pagerAdapter.contentViews) {
                contentView.cleanSelected();
            }
            if (mContext instanceof InteractiveCardCallback) {
                ((InteractiveCardCallback) mContext).onInteractiveCardClick("");
            }
            PreferenceUtils.putBoolean(mContext, "isBeautyEffect"+ Login.getUserId(),false);
        });

        // The adapter starts with no pages; the request callback fills it.
        pagerAdapter=new TabPageAdapter();
        pagerAdapter.notifyDataSetChanged();
        pager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab selection re-runs reflex so that only the selected tab shows the
                // underline drawable.
                reflex(tabLayout);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        errorFlow = rootView.findViewById(R.id.tp_fl_error_flow);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tp_vp_pb);
        retry = rootView.findViewById(R.id.tp_record_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reissues the request and hides the error layout. The spinner shows unless
                // categories from an earlier success are still held.
                getVideoMaterialList();
                onStateChange(false);
            }
        });

        Downloader.init(mContext);


        // The request starts each time the content view is built, after Downloader.init.
        getVideoMaterialList();
        return rootView;
    }

    @Override
    public void show() {
        super.show();
        InteractiveUTUtils.interactExpReport();
    }

    @Override
    public void hide(){
        super.hide();
    }

    /**
     * Worked cases: error=true shows the error layout, hides the spinner and shows a toast.
     * error=false with a null or empty list hides the error layout and shows the spinner.
     * error=false with three categories hides both.
     */
    private void onStateChange(boolean error) {

        errorFlow.setVisibility(error ? View.VISIBLE : View.GONE);
        boolean hasData = (error ? true
            : (mMaterialTypeList != null && !mMaterialTypeList.isEmpty()));
        progressBar.setVisibility(hasData ? View.GONE : View.VISIBLE);

        if (error) {
            ToastUtils2.showToast(errorFlow.getContext(), (CharSequence) "下载失败");
        }
    }

    private void getVideoMaterialList() {
        MaterialCategoryLoader.sendCategoryRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    MaterialTypeResultModel result = response.data.toJavaObject(MaterialTypeResultModel.class);
                    // A null parse result or model list is treated like a failed request.
                    if (result == null || result.model == null) {
                        onStateChange(true);
                        return;
                    }
                    mMaterialTypeList = result.model;
                    onStateChange(false);
                    // Clearing first keeps a repeated success from a retry from appending
                    // duplicate pages.
                    pagerAdapter.clear();
                    for (MaterialType type : mMaterialTypeList) {
                        PasterPageContentView contentView = PasterPageContentView.newInstance(mContext,type,InteractivePopupWindow.this::onPasterChoose);
                        pagerAdapter.addView(contentView);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // The tab set is rebuilt after the page change, so the underline is applied
                    // again.
                    reflex(tabLayout);
                } else {
                    onStateChange(true);
                }
            }

            @Override
            public void onError(TBResponse response) {
                onStateChange(true);
            }
        });
    }


    /**
     * views and contentViews are parallel lists: views.get(i) is contentViews.get(i).view. Each
     * page object is the page view itself.
     */
    public class TabPageAdapter extends PagerAdapter {
        public List<View> views = new ArrayList<>();
        public List<PasterPageContentView> contentViews = new ArrayList<>();

        public void clear() {
            for (int i = contentViews.size() - 1; i >= 0; i--) {
                contentViews.remove(i);
            }
            for (int i = views.size() - 1; i >= 0; i--) {
                views.remove(i);
            }
        }
        public void addView(PasterPageContentView view) {
            if (view == null) {
                return;
            }
            contentViews.add(view);
            views.add(view.view);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (views == null) {
                return;
            }
            // A position past the current list, for example after clear, is ignored.
            if (position >= views.size()) {
                return;
            }
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // A page view that still has a parent is detached from it first, because a view
                // can have only one parent. Any exception here is swallowed.
                if (views.get(position).getParent() == null) {
                    container.addView(views.get(position), 0);
                } else {
                    ((ViewGroup) (views.get(position).getParent())).removeView(views.get(position));
                    container.addView(views.get(position), 0);
                }
            } catch (Exception e) {
            }
            // Returning the view as the page key matches the identity check in isViewFromObject.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from mMaterialTypeList at the same position as the page.
            return mMaterialTypeList.get(position).name;
        }
    }


    /**
     * Clears the selection on every page whose category is not the chosen instance, compared by
     * reference. With three pages, choosing the category at index 1 clears pages 0 and 2 and
     * leaves page 1 selected.
     */
    @Override
    public void onPasterChoose(MaterialType paster) {
        for(int i=0;i<pagerAdapter.contentViews.size();i++){
            if (mMaterialTypeList.get(i)!=paster){
                if (pagerAdapter.contentViews.get(i)!=null){
                    pagerAdapter.contentViews.get(i).cleanSelected();
                }
            }
        }

    }

    /**
     * The tab strip is taken as the TabLayout's first child. Each tab view's private mTextView is
     * read by reflection, and the selected tab gets the bottom drawable while the others get none.
     * A missing or inaccessible field prints a stack trace and stops the loop at that tab.
     */
    public void reflex(final TabLayout tabLayout){
        try {
            LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
            int selectedPosition = tabLayout.getSelectedTabPosition();


            ScreenUtils.dpToPx(tabLayout.getContext(), 10.0F);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //拿到tabView的mTextView，选中项显示下划线
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);

                TextView mTextView = (TextView) mTextViewField.get(tabView);

                if (selectedPosition == i) {
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.bg_publish_tab_line);
                }else{
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

            }


        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }




}
