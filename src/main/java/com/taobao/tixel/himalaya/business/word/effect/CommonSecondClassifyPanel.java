/*
 * Shows a horizontal row of category titles. The panel shares one list by reference with the
 * adapter, and the title view displays that adapter. setCategories refills the shared list in
 * place, marks the first entry selected and refreshes. Clicks go from the adapter straight to the
 * callback given at construction.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.himalaya.business.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标题模块
 */
public class CommonSecondClassifyPanel extends BasePresenter2 {
    private CommonSecondClassifyTitleView titleView;
    private CommonSecondClassifyTitleAdapter titleAdapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<MaterialCategoryBean> materials = new ArrayList<>();

    public CommonSecondClassifyPanel(Context context, CommonSecondClassifyTitleAdapter.OnCategoryClickListener callback) {
        super(context);
        titleAdapter = new CommonSecondClassifyTitleAdapter(materials, callback);
        titleView = new CommonSecondClassifyTitleView(context, titleAdapter);
    }

    @Override
    public View getView() {
        return titleView;
    }
    
    public void setCategories(List<MaterialCategoryBean> materials){
        // A null or empty list is ignored, so the previous categories and selection stay on
        // screen.
        if(materials == null || materials.isEmpty()){
            return;
        }
        this.materials.clear();
        this.materials.addAll(materials);
        // Each new set moves the selection to the first category; for ids [5, 9], 5 becomes
        // selected.
        titleAdapter.setSelectedCategoryId(materials.get(0).getCategoryId());
        titleAdapter.notifyDataSetChanged();
    }
}
