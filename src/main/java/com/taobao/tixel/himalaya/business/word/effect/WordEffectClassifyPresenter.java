/*
 * Shows the word effect categories in a pager, one page per category, built only once the category
 * request answers. Host lifecycle calls reach just the shown page: resume and pause go to the page
 * at currentPosition, and a page change pauses the old page before resuming the new one. Pages ask
 * the presenter, as their WordEffectHost, for the editor's current word style and report a picked
 * effect, which goes on to the owning editor callback.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryCallback;
import com.taobao.tixel.himalaya.business.base.BasePage;
import com.taobao.tixel.himalaya.business.base.BasePresenter2;
import com.taobao.tixel.himalaya.business.base.view.ViewProvider;
import com.taobao.tixel.himalaya.business.textedit.TextEditWordCallback;
import com.taobao.tixel.himalaya.business.textedit.WordEffectClassifyView;
import com.taobao.tixel.himalaya.business.word.WordItem;
import com.taobao.tixel.himalaya.business.word.WordStyleInfo;
import com.taobao.tixel.himalaya.business.word.WordStyleModel;

import java.util.List;

/**
 * The word effect page of the text editor: the effect categories, one WordEffectPage each, in a
 * pager. An effect picked on a page goes to the editor as the text's effect style.
 */
public class WordEffectClassifyPresenter extends BasePresenter2
        implements WordEffectHost, ViewProvider, ViewPager.OnPageChangeListener {

    /**
     * When it is off at start, no categories are requested and the pager stays empty.
     */
    private final EnabledFlag enabledFlag;
    private final TextEditWordCallback owner;
    private final WordEffectMaterialLoader loader;
    private final WordEffectClassifyView view;
    /**
     * Null until the categories arrive. Every method that touches pages first checks it.
     */
    private WordEffectPagerAdapter adapter;
    /**
     * Index of the shown page. It starts at 0 until a page is selected.
     */
    private int currentPosition = 0;

    public WordEffectClassifyPresenter(Context context, EnabledFlag enabledFlag, TextEditWordCallback owner) {
        super(context);
        this.enabledFlag = enabledFlag;
        this.owner = owner;
        loader = new WordEffectMaterialLoader(context);
        view = new WordEffectClassifyView(context, this, this);
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * The categories are asked for on the first start; their pages come with the answer.
     */
    @Override
    public void onStart2() {
        // Checking adapter == null asks only until an answer has built the pages. After a failed
        // request the adapter stays null, so the next start asks again.
        if (enabledFlag.isEnabled() && adapter == null) {
            loader.requestDefaultCategories(1, new MaterialCategoryCallback() {
                @Override
                public void onSuccess(List<MaterialCategoryBean> categories) {
                    // The adapter is made with this presenter as the pages' host, then handed to
                    // the view.
                    adapter = new WordEffectPagerAdapter(categories, WordEffectClassifyPresenter.this);
                    view.setAdapter(adapter);
                }

                // A failure is ignored and the pager stays without pages.
                @Override
                public void onFail(String errorCode, String errorMsg) {
                }
            });
        }
    }

    @Override
    public void onResume2() {
        // Before the categories arrive there is no page, and the call does nothing.
        BasePage page = currentPage();
        if (page != null) {
            page.resume();
        }
    }

    @Override
    public void onPause2() {
        BasePage page = currentPage();
        if (page != null) {
            page.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Without categories there are no pages to release.
        if (adapter != null) {
            adapter.releaseAll();
        }
    }

    /**
     * The shown page marks again the effect the editor's text has now.
     */
    public void refresh() {
        // Resuming the shown page is what makes it read the word state again.
        onResume2();
    }

    private BasePage currentPage() {
        return adapter == null ? null : adapter.getPage(currentPosition);
    }

    @Override
    public WordStyleInfo getWordState() {
        return owner.getEffectProvider();
    }

    @Override
    public void onEffectSelected(WordItem item) {
        // Whether the effect applies to all words or just this one is decided by the owner's
        // isApplyAll flag.
        owner.onStyleChanged(WordStyleModel.WORD_STYLE_EFFECT, 0, item, owner.isApplyAll());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old page is paused while currentPosition still points at it. Only then is the index
        // moved and the new page resumed.
        onPause2();
        currentPosition = position;
        onResume2();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
