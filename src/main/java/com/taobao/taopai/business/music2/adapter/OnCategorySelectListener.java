package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.request.music.MusicCategoryModel;

/**
 * A cell of the music category grid.
 */
public interface OnCategorySelectListener {
    void categorySelected(int position, MusicCategoryModel.CategoryInfo categoryInfo);
}
