/*
 * Pages a ViewPager over the categories in the CategoryGroup, creating a PasterContentView for
 * each page and releasing it when the pager destroys the page. Page count and titles come straight
 * from the group's item list. Changes to that list are forwarded through a PagerAdapterCallback
 * registered in the constructor. Each page that becomes primary is asked to refresh its category.
 */
package com.taobao.taopai.business.module.capture;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.adapter.PagerAdapterCallback;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.material2.CategoryGroup;
import com.taobao.taopai.material2.Displayable;
import com.taobao.taopai.material2.PasterCategory;

import java.util.ArrayList;
import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {

    private final CategoryGroup repository;
    private final PasterSelectionState selectionState;
    private final PagerAdapterCallback callback;
    /**
     * Holds the live pages: added in instantiateItem, removed in destroyItem.
     */
    List<PasterContentView> contentViews=new ArrayList<>();
    private TaopaiParams params;

    public PasterPagerAdapter(TaopaiParams params,PasterSelectionState selectionState) {
        this.repository = selectionState.getRepository();
        this.selectionState = selectionState;
        this.params=params;
        this.callback = new PagerAdapterCallback(this);
        repository.getItems().addOnListChangedCallback(callback);
    }

    @Override
    public int getCount() {
        return repository.getItems().size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Every group entry is cast to PasterCategory, so the group must hold only paster
        // categories.
        PasterCategory category = (PasterCategory) repository.getItems().get(position);
        PasterContentView contentView = PasterContentView.create(collection, params ,category, this.selectionState);
        collection.addView(contentView.view);
        this.contentViews.add(contentView);
        // The PasterContentView is the page key; isViewFromObject matches it by its root view.
        return contentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem on each populate, not only on page changes, so the
        // current category may be refreshed repeatedly.
        if(object instanceof PasterContentView) {
            ((PasterContentView) object).retry();
        }
    }


    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView(((PasterContentView) view).view);
        ((PasterContentView) view).release();
        contentViews.remove(view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        return (object instanceof PasterContentView) && (((PasterContentView) object).view == view);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        Displayable item = (Displayable) this.repository.getItems().get(position);
        return item.getName();
    }

}
