/*
 * A FrameLayout that works out the soft keyboard's height from the window's visible display frame
 * on each global layout pass and reports changes to a KeyboardStateListener. The inner listener
 * first records a baseline height once the visible frame comes within 10% of the screen height. It
 * then compares each later frame against that baseline. Heights above a fifth of the baseline
 * count as the keyboard being shown, and they are saved to preferences so getKeyBoardHeight can
 * size panels before the keyboard appears again. The observer is registered in the constructor and
 * is removed only by unRegisterGlobalLayoutListener.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.tixel.himalaya.business.common.util.prefs.PrefsUtils;
import com.taobao.tixel.himalaya.business.common.util.ui.ScreenUtils;

public class KeyBoardLayout extends FrameLayout {

    private static final String TAG = "KeyboardLayout";
    private static final String SP_KEY_KEYBOARD_HEIGHT = "keyboard_height";
    /**
     * Evaluated once when the class loads; a quarter of the screen height, used as the lower bound
     * for any reported saved height.
     */
    private static final int DEFAULT_KEYBOARD_HEIGHT = ScreenUtils.getScreenHeight() / 4;

    /**
     * -1 until the first computed height is stored; afterwards it holds the last height that was
     * reported to the listener.
     */
    private int mKeyBoardHeight = -1;
    private boolean mIsKeyboardActive = false;
    private KeyboardStateListener mListener;
    private GlobalLayoutListener mGlobalChangeListener = new GlobalLayoutListener();

    public KeyBoardLayout(@NonNull Context context) {
        this(context, null);
    }

    public KeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyBoardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalChangeListener);
    }

    public void setKeyboardListener(KeyboardStateListener listener) {
        this.mListener = listener;
    }

    public void unRegisterGlobalLayoutListener() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalChangeListener);
    }

    public boolean isKeyboardShow() {
        return mIsKeyboardActive;
    }

    public static int getKeyBoardHeight(Context context) {
        // The saved value is returned only when it exceeds the default. A missing value (-1) or a
        // small one falls back to a quarter of the screen: with a 2000px screen the result is 500
        // unless more than 500 was saved.
        int height = PrefsUtils.getInt(context, SP_KEY_KEYBOARD_HEIGHT, -1);
        return height > DEFAULT_KEYBOARD_HEIGHT ? height : DEFAULT_KEYBOARD_HEIGHT;
    }

    public interface KeyboardStateListener {

        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Baseline visible height with no keyboard. It stays -1 until a frame close enough to full
         * screen is seen, and once set it is never recaptured.
         */
        private int fullHeight = -1;
        /**
         * Top of the visible frame at baseline time, so later shifts of the top can be separated
         * from the keyboard's height.
         */
        private int visibleTop = 0;
        private Rect visibleRect = new Rect();

        @Override
        public void onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleRect);

            // Baseline capture, for example: with a 2000px screen, a 1900px frame differs by 100,
            // which is under 200, so 1900 becomes fullHeight. A 1200px frame, seen while the
            // keyboard is already up, is skipped.
            if (fullHeight < 0 && Math.abs(ScreenUtils.getScreenHeight() - visibleRect.height()) <
                    ScreenUtils.getScreenHeight() * 0.1) {
                fullHeight = visibleRect.height();
                visibleTop = visibleRect.top;
            }

            // Without a baseline no keyboard height can be derived, so nothing is stored or
            // reported.
            if (fullHeight < 0) {
                return;
            }

            int keyBoardHeight = computeKeyboardHeight();
            // Only changes are acted on, so repeated layout passes with the same frame do not
            // re-notify the listener or touch preferences.
            if (mKeyBoardHeight == keyBoardHeight) {
                return;
            }

            mKeyBoardHeight = keyBoardHeight;
            // With fullHeight 1900 the threshold is 380. The magnitude of the computed height is
            // compared, and only a shown keyboard's height is persisted.
            mIsKeyboardActive = Math.abs(mKeyBoardHeight) > fullHeight / 5;
            if (mIsKeyboardActive) {
                persistKeyboardHeight();
            }

            if (mIsKeyboardActive) {
                String log = "keyboard active, full content height " + fullHeight + " rect height "
                        + visibleRect.height() + " keyboard height " + mKeyBoardHeight;
            }

            // The listener receives the raw computed height for both shown and hidden transitions.
            if (mListener != null) {
                mListener.onKeyboardChanged(mIsKeyboardActive, mKeyBoardHeight);
            }
        }

        /**
         * 键盘占用的高度，会 > 0 ，收起就 <= 0。
         * <p>
         * 键盘弹起收起，由于视图会自动滑动到顶部，因此顶部的top也变化了。
         * 那么键盘占用的高度只可能是 fullHeight - top - height，即全部内容高度 - 本身的高度 - 距父视图的顶部距离
         */
        private int computeKeyboardHeight() {
            // For example, fullHeight 1900, top unchanged and a 1100px frame give 1900 - 0 - 1100
            // = 800.
            int top = visibleRect.top - visibleTop;
            return fullHeight - top - visibleRect.height();
        }

        private void persistKeyboardHeight() {
            // The preference is written only when the value differs from the stored one.
            int oldKeyBoardHeight = PrefsUtils.getInt(getContext(), SP_KEY_KEYBOARD_HEIGHT, -1);
            if (mKeyBoardHeight != oldKeyBoardHeight) {
                PrefsUtils.putInt(getContext(), SP_KEY_KEYBOARD_HEIGHT, mKeyBoardHeight);
            }
        }
    }
}
