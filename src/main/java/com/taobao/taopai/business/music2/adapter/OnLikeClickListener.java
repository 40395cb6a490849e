package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * A music row's like button.
 */
public interface OnLikeClickListener {
    void onLikeClick(int position, MusicInfo musicInfo);
}
