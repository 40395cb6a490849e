/*
 * Creates the view for one emoticon page; EmoticonPageAdapter calls it with the pager container,
 * the flat page position and that page's data.
 */
package com.taobao.ugc.mini.emoticon.view;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;
import com.taobao.ugc.mini.emoticon.entity.PageEmoticonEntity;

public interface PageViewFactory<T extends EmoticonEntity> {

    View createPageView(ViewGroup container, int index, PageEmoticonEntity<T> data);
}
