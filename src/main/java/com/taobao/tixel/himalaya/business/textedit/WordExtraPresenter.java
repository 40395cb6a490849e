/*
 * Presenter for the effect area shown in the keyboard's place. It owns the adapter and the
 * container, and it tracks the current page to pause and resume it across lifecycle calls and page
 * switches. It stores a mode value (hide, show, change) that TextEditPresenter reads and writes;
 * setMode here only assigns it. Page indexes are reported to the listener shifted by one, because
 * title 0 is the keyboard tab.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.himalaya.business.base.BasePresenter2;
import com.taobao.tixel.himalaya.business.base.view.ViewProvider;

public class WordExtraPresenter extends BasePresenter2 implements ViewPager.OnPageChangeListener, ViewProvider {

    static final int EXTRA_ANIM_HIDE = 0;
    static final int EXTRA_ANIM_SHOW = 1;
    static final int EXTRA_ANIM_CHANGE = 2;

    private final WordExtraContainer container;
    private final WordEffectPagerAdapter adapter;
    private final ExtraPageListener listener;

    private int mode = EXTRA_ANIM_HIDE;
    /**
     * Pager position of the page currently resumed; reset to 0 by hidePage.
     */
    private int currentPosition = 0;

    public WordExtraPresenter(Context context, ExtraPageListener listener) {
        super(context);

        this.listener = listener;
        this.adapter = new WordEffectPagerAdapter(listener);
        container = new WordExtraContainer(context, adapter, this);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // A page may not exist yet, so it is resumed only when present; onPause2 checks the same
        // way.
        if (adapter.getPage(currentPosition) != null) {
            adapter.getPage(currentPosition).resume();
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
        if (adapter.getPage(currentPosition) != null) {
            adapter.getPage(currentPosition).pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.releaseAll();
    }

    @Override
    public View getView() {
        return container;
    }

    public void updateContainerHeight() {
        // Layout params are null until the container has a parent. The cast assumes a FrameLayout
        // parent, as WordContainer provides. The height follows the saved keyboard height, which
        // may change after a new measurement.
        if (container.getLayoutParams() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            if (layoutParams.height != KeyBoardLayout.getKeyBoardHeight(context)) {
                layoutParams.height = KeyBoardLayout.getKeyBoardHeight(context);
                container.setLayoutParams(layoutParams);
            }
        }

    }

    public void showPage(int index) {
        currentPosition = index;
        container.setVisibility(View.VISIBLE);
        container.setCurrentItem(index);
    }

    public void hidePage() {
        // Hiding resets to the first page and refreshes the effect list, so the next show starts
        // fresh.
        currentPosition = 0;
        container.setVisibility(View.GONE);
        container.setCurrentItem(0);
        adapter.refreshWordEffect();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old page is paused before currentPosition moves, then the new one is resumed, so
        // only one page is active at a time.
        if (adapter.getPage(currentPosition) != null) {
            adapter.getPage(currentPosition).pause();
        }
        currentPosition = position;
        if (adapter.getPage(currentPosition) != null) {
            adapter.getPage(currentPosition).resume();
        }
        // Adding one converts the pager position to the title index used by TextEditPresenter.
        listener.selectPage(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface ExtraPageListener extends TextEditWordCallback {
        void selectPage(int index);
    }

}
