/*
 * Drives the text input panel by pairing a WordContainer view, which holds the input box, title
 * tabs and keyboard handling, with a WordExtraPresenter that shows extra style pages. Title 0 is
 * keyboard input, and titles from 1 upward map to extra page pos - 1. Both objects share an
 * integer extra-container state, which this class reads and writes on title clicks, keyboard
 * changes and back presses. Every keyboard change is passed on to the outer callback. Input text
 * reaches the callback only between openKeyBoard and reset.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.view.View;

import com.taobao.tixel.himalaya.business.base.BasePresenter;
import com.taobao.tixel.himalaya.business.word.WordStyleInfo;

/**
 * 文字输入处理 1、负责输入的还原 2、样式跟随输入框的还原 3、样式控制 4、布局变化 父容器一个RelativeLayout 集成一个输入 RelativeLatout
 * 当键盘弹出时， 自动检测位置，调整到键盘上面，键盘隐藏时再跟键盘一块隐藏掉
 */

public class WordPresenter extends BasePresenter implements WordContainer.IWordContainerCallBack,
    WordExtraPresenter.IWordExtraPresenterCallBack {
    private final WordContainer mWordContainer;
    private final WordExtraPresenter mExtraPresenter;
    private final IWordPresenterCallBack mCallBack;
    private int mCurrentPos = 0;
    /**
     * Set by a title click so that the next keyboard change, caused by the tab switch, keeps the
     * publish container raised instead of collapsing it. It is cleared once that change has been
     * consumed.
     */
    private boolean mIsClickToggle = false;
    /**
     * Gates onInputChange: it becomes true in openKeyBoard and false in reset.
     */
    private boolean mIsEnableInput = false;
    private boolean mIsAutoWordTrack = false;

    public interface IWordPresenterCallBack extends OnWordStyleCallback, KeyBoardLayout.KeyboardLayoutListener {

        void onInputChange(String text);
    }

    public WordPresenter(Context context, IWordPresenterCallBack callBack) {
        super(context);
        mCallBack = callBack;
        // The extra presenter is built first because the container takes it in its constructor.
        mExtraPresenter = new WordExtraPresenter(context, WordPresenter.this);
        mWordContainer = new WordContainer(context, mExtraPresenter, this);
        mWordContainer.setOnClickListener(null);
    }

    @Override
    public View getView() {
        return mWordContainer;
    }

    @Override
    public int getCurrentPos() {
        return mCurrentPos;
    }

    @Override
    public void onTitleClick(int pos) {
        mCurrentPos = pos;
        mIsClickToggle = true;
        if (mCurrentPos == 0) {
            openKeyBoard();
            // Switching back to input moves any nonzero extra state to 2 while the keyboard opens.
            if (mExtraPresenter.getExtraContainerState() != 0) {
                mExtraPresenter.setExtraContainerState(2);
            }
        } else {
            if (mExtraPresenter.getExtraContainerState() != 1) {
                mExtraPresenter.setExtraContainerState(1);
            }
            // Positions are offset by one because position 0 is the keyboard tab, so title 1 shows
            // extra page 0.
            mExtraPresenter.showPage(mCurrentPos - 1);
            mExtraPresenter.updateContainerHeight();
            if (mWordContainer.isKeyboardShow()) {
                mWordContainer.closeKeyBoard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWordContainer.unRegisterGlobalLayoutListener();
    }

    @Override
    public void onCompleteClick() {
        reset();
    }

    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onKeyboardStateChanged(boolean isShow, int keyboardHeight) {
        mExtraPresenter.updateContainerHeight();
        // A change caused by a title click while extras are open keeps the container raised even
        // when the keyboard hides, so the extra page stays visible in the keyboard's place.
        if (mIsClickToggle && mExtraPresenter.getExtraContainerState() != 0) {
            mIsClickToggle = false;
            mWordContainer.adjustPublishContainer(true);
        } else {
            mWordContainer.adjustPublishContainer(isShow);
            // A real keyboard hide also hides the extra container and zeroes its state. A show
            // while the container reports the keyboard as up turns state 1 into 2.
            if (!isShow) {
                mWordContainer.hideExtraContainer();
                mExtraPresenter.setExtraContainerState(0);
            } else if (mWordContainer.isKeyboardShow()) { // 模式切换切换
                if (mExtraPresenter.getExtraContainerState() == 1) {
                    mExtraPresenter.setExtraContainerState(2);
                }
            }
        }
        // A bottom-aligned container disappears together with the keyboard.
        if (mWordContainer.isAlignBottom() && !isShow) {
            mWordContainer.hide();
        }
        mCallBack.onKeyboardStateChanged(isShow, keyboardHeight);
    }

    @Override
    public void onInputChange(String text) {
        if (mIsEnableInput) {
            mCallBack.onInputChange(text);
        }
    }

    @Override
    public void onPageSelected(int pos) {
        mWordContainer.updateTitle(pos);
    }

    public void updateTextStyle(int start, int end, Object object, boolean isSync) {
        mCallBack.updateTextStyle(start, end, object, isSync);
    }

    @Override
    public boolean isAutoWordTrack() {
        return mIsAutoWordTrack;
    }

    @Override
    public WordStyleInfo getSelectClipWordStyleInfo() {
        return mCallBack.getSelectClipWordStyleInfo();
    }

    public void openKeyBoard() {
        mIsEnableInput = true;
        mWordContainer.openKeyBoard();
        mWordContainer.updateTitle(0);// 输入
    }

    public void setInitText(String text) {
        mWordContainer.setInitText(text);
    }

    private void reset() {
        mIsEnableInput = false;
        // Closing the keyboard leaves the cleanup to onKeyboardStateChanged. When only an extra
        // page is open, the keyboard-hidden path is run by hand with height -1, so the same
        // teardown and the outer callback still happen.
        if (mWordContainer.isKeyboardShow()) { // 键盘展开，直接隐藏
            mWordContainer.closeKeyBoard();
        } else if (mExtraPresenter.getExtraContainerState() == 1) {
            mExtraPresenter.hidePage();
            mExtraPresenter.setExtraContainerState(0);
            onKeyboardStateChanged(false, -1);// 模拟 键盘隐藏
        }
    }

    /**
     * @return true 代表自身处理了这个返回事件 false 代表未处理，需要activity 处理
     */
    public boolean performBack(int keyCode) {
        // Back is consumed only while the extra container is in state 1, which reset then leaves.
        // Otherwise the caller handles it.
        if (mExtraPresenter.getExtraContainerState() == 1) {
            reset();
            return true;
        } else {
            return false;
        }
    }
}
