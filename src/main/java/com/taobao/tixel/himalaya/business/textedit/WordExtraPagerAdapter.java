/*
 * Pager adapter for the extra word panel. Each string resource in the title array becomes one tab,
 * whose title is the resolved string. The page presenter for a tab is built by matching the
 * resource at that index. Only the word effect resource is listed, so there is a single tab backed
 * by a WordEffectClassifyPresenter that receives the style callback. Closing the panel is
 * forwarded to that presenter.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.base.BasePresenter;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.TitleListPagerAdapter;
import com.taobao.tixel.himalaya.business.common.view.pageradapter.TitleListPagerAdapterHelper;
import com.taobao.tixel.himalaya.business.word.effect.WordEffectClassifyPresenter;
import com.taobao.tixel.himalaya.business.word.effect.WordEffectConfig;

/**
 * 以后增加，文字orang的时候，在数组中添加即可
 */

class WordExtraPagerAdapter extends TitleListPagerAdapter<String, BasePresenter> {
    /**
     * Tab order follows this array, and createPresenter and onPanelClose both look up entries here
     * by index.
     */
    private static final int[] WORD_EXTRA_TITLE_RES_ARRAY = {R.string.word_effect};
    private final OnWordStyleCallback mCallBack;


    public WordExtraPagerAdapter(OnWordStyleCallback callBack) {
        super(TitleListPagerAdapterHelper.createListFromResArray(WORD_EXTRA_TITLE_RES_ARRAY), () -> 0);
        mCallBack = callBack;
    }

    @Override
    protected String getTitleFromData(String data) {
        return data;
    }

    @Override
    protected BasePresenter createPresenter(Context context, int i) {
        // 文字内容动效 ，若有其他的，再在这里做扩展
        if (WORD_EXTRA_TITLE_RES_ARRAY[i] == R.string.word_effect) {
            return new WordEffectClassifyPresenter(context, WordEffectConfig.createDefaultConfig(), mCallBack);
        }
        // An index whose resource has no matching branch throws instead of returning a null page.
        throw new RuntimeException("pos invalid" + i);
    }

    public void onPanelClose() {
        for (int i = 0; i < WORD_EXTRA_TITLE_RES_ARRAY.length; i++) {
            if (WORD_EXTRA_TITLE_RES_ARRAY[i] == R.string.word_effect) {
                WordEffectClassifyPresenter wordEffectClassifyPresenter = (WordEffectClassifyPresenter) getPresenter(i);
                wordEffectClassifyPresenter.onPanelClose();
                break;
            }
        }
    }
}
