package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.base.BasePresenter2;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.tab.songlist.MusicSongPage;

/**
 * The music categories the search page shows while no keyword is typed: the category cards of
 * {@link MusicSongPage}, each opening its category page. The category list is the music type
 * list, whose server API no file of the tree gives, so no card is ever handed in and the section
 * stays hidden.
 */
public class MusicTypePage extends BasePresenter2 {
    private final MusicSongPage cards;

    public MusicTypePage(Context context, TaopaiParams params, boolean inSearch, String pageName) {
        super(context);
        cards = new MusicSongPage(context, params);
        cards.setCategoryList(null);
    }

    @Override
    public View getView() {
        return cards.getView();
    }
}
