/*
 * Callback for a tap on one music category item, reporting the item and its adapter position.
 */
package com.taobao.taopai.business.music.tab.songlist;

import com.taobao.taopai.material.bean.MusicCategoryBean;

interface ItemClickListener{
    void onItemClick(int position, MusicCategoryBean item);
}
