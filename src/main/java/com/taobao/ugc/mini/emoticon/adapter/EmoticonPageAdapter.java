/*
 * Feeds a ViewPager with the pages of several emoticon sections laid end to end, so the pager sees
 * one flat run of pages. getPageEntity maps a flat position back to a section's page.
 * instantiateItem hands that page to its own PageViewFactory and adds the result to the container.
 * The added view is also the key object, which destroyItem removes and isViewFromObject compares
 * by identity.
 */
package com.taobao.ugc.mini.emoticon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ugc.mini.emoticon.entity.EmoticonSection;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;
import com.taobao.ugc.mini.emoticon.view.PageViewFactory;

import java.util.List;

public class EmoticonPageAdapter extends PagerAdapter {

    private Context mContext;

    private List<EmoticonSection> mPages;

    public EmoticonPageAdapter(Context context, List<EmoticonSection> pages) {
        mContext = context;
        mPages = pages;
    }

    public List<EmoticonSection> getPages() {
        return mPages;
    }

    /**
     * Adds to the same list given to the constructor, then tells the pager to recount.
     */
    public void addPage(EmoticonSection emoticonSection) {
        mPages.add(emoticonSection);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonSection section : mPages) {
            count += section.getPageCount();
        }
        return count;
    }

    /**
     * Subtracts each section's page count until the position falls inside one: with sections of 3
     * and 2 pages, position 4 becomes page 1 of the second section. A position past the end gives
     * null.
     */
    public PageEmoticonEntity getPageEntity(int position) {
        PageEmoticonEntity pageEmoticonEntity = null;
        for (EmoticonSection section : mPages) {
            int pageCount = section.getPageCount();
            if (pageCount > position) {
                pageEmoticonEntity = (PageEmoticonEntity) section.getPages().get(position);
                break;
            } else {
                position -= pageCount;
            }
        }
        return pageEmoticonEntity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageEmoticonEntity pageEmoticonEntity = getPageEntity(position);
        if (pageEmoticonEntity != null) {
            PageViewFactory pageViewFactory = pageEmoticonEntity.getPageViewFactory();
            View view = pageViewFactory.createPageView(container, position, pageEmoticonEntity);
            container.addView(view);
            return view;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
