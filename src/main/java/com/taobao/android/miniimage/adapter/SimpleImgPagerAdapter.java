/*
 * A ViewPager adapter that builds one page per JSON object in a JSON array with
 * PageViewItemLayout, and can append up to two extra pages after the data: a blank end view
 * (lastView) and a loading view. getTotalCount adds those extra pages to the count.
 * instantiateItem sends positions at or past the data size to them and builds every other position
 * from its array entry. setData swaps the array and notifies the pager, and because
 * getItemPosition returns POSITION_NONE, every page is rebuilt.
 */
package com.taobao.android.miniimage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniimage.ui.PageViewItemLayout;

public class SimpleImgPagerAdapter extends PagerAdapter
{

    /**
     * May be null; getDataCount and getTotalCount then report zero pages.
     */
    private JSONArray dataArray;
    /**
     * Last position passed to setPrimaryItem; -1 until the pager first reports one.
     */
    private int primaryPosition = -1;
    private Context context;
    private String pageName;
    private View loadingView; //有最后一帧加载更多情况，负责加载更多视图
    private View lastView; //有最后一帧空白显示视图
    private PageViewItemLayout.TranslationListener translationListener;
    private View.OnClickListener clickListener;

    public SimpleImgPagerAdapter(Context context, JSONArray dataArray)
    {
        this.context = context;
        this.dataArray = dataArray;
    }

    public void setTranslationListener(PageViewItemLayout.TranslationListener translationListener)
    {
        this.translationListener = translationListener;
    }

    public void setData(JSONArray dataArray)
    {
        this.dataArray = dataArray;
        notifyDataSetChanged();
    }

    /**
     * Falls back to "Page_PicView" when pageName is null or empty; the result is passed to each
     * page's PageViewItemLayout.setData.
     */
    private String getPageName()
    {
        if (TextUtils.isEmpty(pageName)) {
            return "Page_PicView";
        }
        return pageName;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.clickListener = onClickListener;
    }

    public int getDataCount()
    {
        return dataArray != null ? dataArray.size() : 0;
    }

    /**
     * With 5 entries, both extra views gives 7 pages, one of them gives 6, and neither gives 5; a
     * null array gives 0.
     */
    public int getTotalCount()
    {
        int dataCount = 0;
        if (dataArray != null) {
            if (lastView != null && loadingView != null) {
                //显示占位图
                dataCount = dataArray.size() + 2;
            } else if (lastView == null && loadingView == null) {
                // 没有占位图
                dataCount = dataArray.size();
            } else {
                // 只有一个占位图
                dataCount = dataArray.size() + 1;
            }
        }
        return dataCount;
    }

    @Override
    public int getCount()
    {
        return getTotalCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        if (primaryPosition == position) return;
        primaryPosition = position;
    }

    public boolean hasLoadingView()
    {
        return loadingView != null;
    }

    public boolean hasLastView()
    {
        return lastView != null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The first slot after the data goes to lastView if present, otherwise to loadingView.
        // With both present, loadingView moves to the next slot. For 5 entries that puts lastView
        // at 5 and loadingView at 6. The tags let these views be found by tag later.
        if (position == dataArray.size()) {
            if (lastView != null) {
                lastView.setTag("LAST_VIEW");
                container.addView(lastView);
                return lastView;
            } else if (loadingView != null) {
                loadingView.setTag("LOADING_VIEW");
                container.addView(loadingView);
                return loadingView;
            }
        } else if (position == dataArray.size() + 1) {
            if (loadingView != null && lastView != null) {
                loadingView.setTag("LOADING_VIEW");
                container.addView(loadingView);
                return loadingView;
            }
        }

        return createItemView(container, position);
    }

    @NonNull
    private Object createItemView(ViewGroup container, int position)
    {

        // A null or empty entry adds no view and returns null as the page object. Otherwise the
        // entry's "type" string and the total page count, extra pages included, are handed to the
        // page layout.
        JSONObject jsonObject = dataArray.getJSONObject(position);

        View rootView = null;
        if (jsonObject != null && !jsonObject.isEmpty()) {
            String type = jsonObject.getString("type");

            PageViewItemLayout pageViewItemLayout = new PageViewItemLayout(context);
            pageViewItemLayout.setData(getPageName(), jsonObject, position, getCount(), type, null);
            pageViewItemLayout.initView();
            pageViewItemLayout.setOnItemClickListener(clickListener);
            pageViewItemLayout.setTranslationListener(translationListener);
            rootView = pageViewItemLayout.getView();
            container.addView(rootView);
        }
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast holds because instantiateItem returns the view it added to the container.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes ViewPager destroy and recreate each page on notifyDataSetChanged, so
        // setData refreshes pages that are already shown.
        return POSITION_NONE;
    }
}
