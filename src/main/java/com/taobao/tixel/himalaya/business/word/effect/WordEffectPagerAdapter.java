/*
 * Supplies one word-effect page per material category, using the category name as its key. Each
 * page gets its list position, which makes position 0 the recent tab, and the shared host.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.himalaya.business.base.BasePage;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.TitleListPagerAdapter;

import java.util.List;

class WordEffectPagerAdapter extends TitleListPagerAdapter<MaterialCategoryBean, BasePage> {
    private WordEffectHost host;

    WordEffectPagerAdapter(List<MaterialCategoryBean> data, WordEffectHost host) {
        super(data);
        this.host = host;
    }

    @Override
    protected String keyOf(MaterialCategoryBean item) {
        return item.getName();
    }

    @Override
    protected BasePage createPage(Context context, int position) {
        return new WordEffectPage(context, position, getItems().get(position), host);
    }
}
