package com.taobao.message.chat.component.chatinput.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.message.uikit.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the chat input between the soft keyboard and the content panel under the input bar
 * (extend panel, expressions): showing one hides the other, and the panel takes the keyboard's
 * height. When both are hidden the stop listeners are told that the input stopped.
 */
public class KeyBoardPanelSwitch {

    /** The soft keyboard's height, as last measured on the window; until then the input panels' height. */
    public static int SOFT_KEYBOARD_HEIGHT = UiUtils.getKeyBoardHeight();

    /** Told when neither the keyboard nor the panel is shown any more. */
    public interface IStopInputLisenter {
        void onStop();
    }

    private final Activity mActivity;
    private EditText mFocusView;
    private View mRootView;
    private View mPanel;
    private final List<IStopInputLisenter> mStopListeners = new ArrayList<>();
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private boolean mKeyboardShowing;
    /** The panel was shown while the keyboard was still going away. */
    private boolean mKeyboardHiding;

    private KeyBoardPanelSwitch(Activity activity) {
        mActivity = activity;
    }

    public static KeyBoardPanelSwitch with(Activity activity) {
        return new KeyBoardPanelSwitch(activity);
    }

    /** The edit box the soft keyboard types into. */
    public KeyBoardPanelSwitch focusOn(EditText focusView) {
        mFocusView = focusView;
        return this;
    }

    /** The window's root view, on which the keyboard's height is measured. */
    public KeyBoardPanelSwitch focusWith(View rootView) {
        mRootView = rootView;
        return this;
    }

    public KeyBoardPanelSwitch addStopInputLisenter(IStopInputLisenter listener) {
        mStopListeners.add(listener);
        return this;
    }

    /** The panel that stands in the keyboard's place. */
    public KeyBoardPanelSwitch resizeOn(View panel) {
        mPanel = panel;
        return this;
    }

    public KeyBoardPanelSwitch build() {
        if (mRootView != null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onWindowLayout();
                }
            };
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
        return this;
    }

    private void onWindowLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int covered = mRootView.getRootView().getHeight() - visible.bottom;
        boolean showing = covered > mRootView.getResources().getDisplayMetrics().density * 100;
        if (showing) {
            SOFT_KEYBOARD_HEIGHT = covered;
            if (!mKeyboardHiding) {
                hidePanel();
            }
        } else {
            mKeyboardHiding = false;
            if (mKeyboardShowing && !isPanelShowing()) {
                notifyStop();
            }
        }
        mKeyboardShowing = showing;
    }

    /** Shows the panel in the keyboard's place and hides the keyboard. */
    public void show() {
        mKeyboardHiding = mKeyboardShowing;
        hideSoftInput();
        if (mPanel != null) {
            ViewGroup.LayoutParams params = mPanel.getLayoutParams();
            if (params != null) {
                params.height = SOFT_KEYBOARD_HEIGHT;
                mPanel.setLayoutParams(params);
            }
            mPanel.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the keyboard on the edit box and hides the panel. */
    public void showSoftInput() {
        mKeyboardHiding = false;
        hidePanel();
        if (mFocusView != null) {
            mFocusView.requestFocus();
            getInputMethodManager().showSoftInput(mFocusView, 0);
        }
    }

    /** Hides the keyboard and the panel; true when either was shown. */
    public boolean hideAll() {
        boolean shown = isPanelShowing() || mKeyboardShowing;
        hidePanel();
        hideSoftInput();
        if (shown) {
            notifyStop();
        }
        return shown;
    }

    public void onDestory() {
        if (mRootView != null && mLayoutListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mStopListeners.clear();
    }

    private boolean isPanelShowing() {
        return mPanel != null && mPanel.getVisibility() == View.VISIBLE;
    }

    private void hidePanel() {
        if (mPanel != null) {
            mPanel.setVisibility(View.GONE);
        }
    }

    private void hideSoftInput() {
        if (mFocusView != null) {
            getInputMethodManager().hideSoftInputFromWindow(mFocusView.getWindowToken(), 0);
        }
        mKeyboardShowing = false;
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void notifyStop() {
        for (IStopInputLisenter listener : new ArrayList<>(mStopListeners)) {
            listener.onStop();
        }
    }
}
