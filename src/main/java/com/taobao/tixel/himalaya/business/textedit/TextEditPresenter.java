/*
 * Coordinates the text-edit panel. It owns a WordContainer (input box, title tabs, keyboard
 * tracking) and a WordExtraPresenter (effect pages shown in the keyboard's place), and it forwards
 * input, style and keyboard events to the outer TextEditListener. Tab 0 is typing with the
 * keyboard, and tab n > 0 maps to extra page n - 1. On each keyboard callback, the extra
 * presenter's mode (hide, show, change) together with tabChanged decides whether the input bar
 * stays lifted above a keyboard-sized area or drops back while the panel hides.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.himalaya.business.base.BasePresenter2;
import com.taobao.tixel.himalaya.business.word.WordStyleInfo;

public class TextEditPresenter extends BasePresenter2 implements WordContainer.Callback,
        WordExtraPresenter.ExtraPageListener, TextEditWordCallback {

    private final TextEditListener listener;

    private final WordExtraPresenter extraPresenter;
    private final WordContainer container;

    /**
     * Title index: 0 is the keyboard tab, n > 0 is extra page n - 1.
     */
    private int selectedTab = 0;
    /**
     * Set on every tab selection and cleared by the next keyboard change while the extra area is
     * not hidden. This lets a switch from the keyboard to an effect page keep the bar raised when
     * the keyboard closes.
     */
    private boolean tabChanged = false;
    /**
     * Input is forwarded only between startInput and dismiss.
     */
    private boolean inputActive = false;
    private boolean applyAll = false;

    public TextEditPresenter(Context context, TextEditListener listener) {
        super(context);
        this.listener = listener;

        this.extraPresenter = new WordExtraPresenter(context, this);
        container = new WordContainer(context, extraPresenter, this);
        // Passing null still makes the view clickable, so taps on the container are consumed by it
        // instead of reaching views behind it.
        container.setOnClickListener(null);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public int getSelectedTitle() {
        return selectedTab;
    }

    @Override
    public void onTitleSelected(int position) {
        selectedTab = position;
        tabChanged = true;

        // On the keyboard tab the keyboard is reopened. If the extra area is not hidden it is
        // marked as being replaced (CHANGE) rather than hidden.
        if (selectedTab == 0) {
            startInput();
            if (extraPresenter.getMode() != WordExtraPresenter.EXTRA_ANIM_HIDE) {
                extraPresenter.setMode(WordExtraPresenter.EXTRA_ANIM_CHANGE);
            }
        } else {
            // On an effect tab, page tab - 1 is shown at the saved keyboard height before the
            // keyboard closes. The closing then reaches onKeyboardChanged with tabChanged set.
            if (extraPresenter.getMode() != WordExtraPresenter.EXTRA_ANIM_SHOW) {
                extraPresenter.setMode(WordExtraPresenter.EXTRA_ANIM_SHOW);
            }
            extraPresenter.showPage(selectedTab - 1);
            extraPresenter.updateContainerHeight();
            if (container.isKeyboardShow()) {
                container.closeKeyBoard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the container's global layout observer from the view tree.
        container.unRegisterGlobalLayoutListener();
    }

    @Override
    public void onConfirm() {
        dismiss();
    }

    @Override
    public void onKeyboardChanged(boolean visible, int keyboardHeight) {
        extraPresenter.updateContainerHeight();
        // Tab-switch path: going from the keyboard to effects, the keyboard hides (visible false)
        // while the mode is SHOW. The bar stays lifted, nothing is hidden, and the outer listener
        // is not told of this change.
        if (tabChanged && extraPresenter.getMode() != WordExtraPresenter.EXTRA_ANIM_HIDE) {
            tabChanged = false;
            container.adjustPublishContainer(true);
            return;
        }
        container.adjustPublishContainer(visible);

        // A hide with no pending tab switch drops the extra area and records HIDE.
        if (!visible) {
            container.hideExtraContainer();
            extraPresenter.setMode(WordExtraPresenter.EXTRA_ANIM_HIDE);
        } else if (container.isKeyboardShow() && extraPresenter.getMode() == WordExtraPresenter.EXTRA_ANIM_SHOW) {
            extraPresenter.setMode(WordExtraPresenter.EXTRA_ANIM_CHANGE);
        }

        // When visible is false, adjustPublishContainer has just reset the translation to 0, so
        // isAlignBottom holds and the whole container hides.
        if (container.isAlignBottom() && !visible) {
            container.hide();
        }
        this.listener.onKeyboardChanged(visible, keyboardHeight);
    }

    @Override
    public void onInputChanged(String inputText) {
        // Text typed before startInput or after dismiss is not forwarded.
        if (inputActive) {
            listener.onInputChanged(inputText);
        }
    }

    @Override
    public void selectPage(int index) {
        container.updateTitle(index);
    }

    @Override
    public void onStyleChanged(int start, int end, Object value, boolean allText) {
        this.listener.onStyleChanged(start, end, value, allText);
    }

    @Override
    public boolean isApplyAll() {
        return applyAll;
    }

    @Override
    public WordStyleInfo getEffectProvider() {
        return listener.getEffectProvider();
    }

    public void startInput() {
        inputActive = true;
        // The keyboard opens before the title is set to 0, so both entry points (tab click and
        // direct call) end with the keyboard tab highlighted.
        container.openKeyBoard();
        container.updateTitle(0);
    }

    public void setInitText2(String text) {
        container.setInitText(text);
    }

    /**
     * If the keyboard is up, closing it lets the layout callback hide the panel. If the keyboard
     * is already down but an effect page shows, the same hide path is driven directly with a
     * synthetic hidden event whose height is -1.
     */
    private void dismiss() {
        inputActive = false;
        if (container.isKeyboardShow()) {
            container.closeKeyBoard();
        } else if (extraPresenter.getMode() == WordExtraPresenter.EXTRA_ANIM_SHOW) {
            extraPresenter.hidePage();
            extraPresenter.setMode(WordExtraPresenter.EXTRA_ANIM_HIDE);
            onKeyboardChanged(false, -1);
        }
    }

    public boolean handleBackAction(int keyCode) {
        // Back is consumed only while an effect page is shown; otherwise the caller handles it.
        if (extraPresenter.getMode() == WordExtraPresenter.EXTRA_ANIM_SHOW) {
            dismiss();
            return true;
        }
        return false;
    }

    public interface TextEditListener extends KeyBoardLayout.KeyboardStateListener, TextEditCallback,
            TextEditWordCallback {

        void onInputChanged(String inputText);
    }
}
