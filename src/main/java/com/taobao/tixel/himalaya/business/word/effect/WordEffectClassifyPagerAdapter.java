/*
 * Pager adapter for word effect categories. Each page is titled with its category's name and built
 * as a WordEffectPresenter for that category, with all pages sharing one OnWordEffectCallback.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.himalaya.business.base.BasePresenter;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.TitleListPagerAdapter;

import java.util.List;

class WordEffectClassifyPagerAdapter
        extends TitleListPagerAdapter<MaterialCategoryBean, BasePresenter> {
    private OnWordEffectCallback mCallback;

    WordEffectClassifyPagerAdapter(List<MaterialCategoryBean> list, OnWordEffectCallback callback) {
        super(list);
        mCallback = callback;
    }

    @Override
    protected String getTitleFromData(MaterialCategoryBean bean) {
        return bean.getName();
    }

    @Override
    protected BasePresenter createPresenter(Context context, int index) {
        // The page index is passed on because the presenter adds the recently used section only on
        // page 0.
        return new WordEffectPresenter(context, index, (MaterialCategoryBean) getTitleList().get(index), mCallback);
    }
}
