/*
 * Pager adapter with a single effect tab, whose page is a WordEffectClassifyPresenter built with
 * the owner callback so style changes reach it. Titles are resolved from TITLE_RES, and the
 * default position is always 0.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.base.BasePresenter2;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.StringResolver;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.himalaya.business.word.effect.EnabledFlag;
import com.taobao.tixel.himalaya.business.word.effect.WordEffectClassifyPresenter;

class WordEffectPagerAdapter extends TitleListPagerAdapter<String, BasePresenter2> {

    /**
     * Index in this array is the pager position; the title tab index is this position plus one.
     */
    private static final int[] TITLE_RES = {
        R.string.word_effect
    };

    private final TextEditWordCallback owner;

    public WordEffectPagerAdapter(TextEditWordCallback owner) {
        super(StringResolver.resolve(TITLE_RES), WordEffectPagerAdapter::defaultPosition);
        this.owner = owner;
    }

    private static int defaultPosition() {
        return 0;
    }

    @Override
    protected String keyOf(String value) {
        return value;
    }

    @Override
    protected BasePresenter2 createPage(Context context, int position) {
        // A position whose resource is not word_effect is rejected with a RuntimeException; with
        // one entry only position 0 passes.
        if (TITLE_RES[position] != R.string.word_effect) {
            throw new RuntimeException("pos invalid" + position);
        }
        return new WordEffectClassifyPresenter(context, EnabledFlag.create(), owner);
    }

    public void refreshWordEffect() {
        // Finds the effect tab by its resource rather than a fixed index, then refreshes its page
        // and stops.
        for (int i = 0; i < TITLE_RES.length; i++) {
            if (TITLE_RES[i] == R.string.word_effect) {
                ((WordEffectClassifyPresenter) getPage(i)).refresh();
                break;
            }
        }
    }
}
