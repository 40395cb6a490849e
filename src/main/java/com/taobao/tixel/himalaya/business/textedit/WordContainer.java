/*
 * The panel's view, a KeyBoardLayout holding a bottom-aligned dark column (edit text, title tabs,
 * divider line) and the effect container sized to the saved keyboard height. It starts hidden and
 * becomes visible in openKeyBoard. When shown, it lifts the column by the saved keyboard height to
 * leave a keyboard-sized strip below. Text edits are capped at three lines and forwarded to the
 * Callback, which also receives the parent class's keyboard events.
 */
package com.taobao.tixel.himalaya.business.textedit;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taobao.tixel.himalaya.business.R;
import com.taobao.tixel.himalaya.business.base.view.ViewProvider;
import com.taobao.tixel.himalaya.business.common.util.KeyboardUtils2;
import com.taobao.tixel.himalaya.business.common.util.ui.DrawableBgUtil;
import com.taobao.tixel.himalaya.business.common.c.theme.UiConstants;
import com.taobao.tixel.himalaya.business.common.view.ViewFactory;

class WordContainer extends KeyBoardLayout {

    private LinearLayout mWordActiveContainer;
    private WordTitleLayout mWordTitleLayout;

    private EditText mEditText;
    private View mExtraContainer;

    private final Callback mCallBack;

    WordContainer(@NonNull Context context, ViewProvider extraPresenter, Callback listener) {
        super(context);
        mCallBack = listener;
        setKeyboardListener(listener);
        initView(extraPresenter);
    }

    void adjustPublishContainer(boolean show) {
        if (show) {
            // Float.compare skips the relayout when the column is already lifted. The container
            // grows so the lifted column stays inside its bounds: with a 110px column and an 800px
            // keyboard, the height becomes 910 and translationY becomes -800.
            if (Float.compare(mWordActiveContainer.getTranslationY(), -getKeyBoardHeight(getContext())) != 0) {
                LayoutParams lp = (LayoutParams) getLayoutParams();
                lp.height = mWordActiveContainer.getHeight() + getKeyBoardHeight(getContext());
                setLayoutParams(lp);
                mWordActiveContainer.setTranslationY(-getKeyBoardHeight(getContext()));
            }
        } else {
            // Lowering resets only the translation; the enlarged height set while lifted is kept.
            if (Float.compare(mWordActiveContainer.getTranslationY(), 0) != 0) {
                mWordActiveContainer.setTranslationY(0);
            }
        }
    }

    boolean isAlignBottom() {
        // True when the column rests at the bottom edge, that is, it is not lifted.
        return Float.compare(mWordActiveContainer.getTranslationY(), 0) == 0;
    }

    void hideExtraContainer() {
        mExtraContainer.setVisibility(GONE);
    }

    void hide() {
        setVisibility(GONE);
    }

    void setInitText(String text) {
        // Null or empty text leaves the field unchanged; otherwise the cursor is placed after the
        // last character.
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    void openKeyBoard() {
        setVisibility(VISIBLE);
        KeyboardUtils2.showKeyboard(mEditText, getContext());
        // The focus request is posted, so it runs after this call returns and after the visibility
        // change.
        post(() -> mEditText.requestFocus());
    }

    void closeKeyBoard() {
        KeyboardUtils2.hideKeyboard(mEditText, getContext());
        // Focus is cleared on a later pass, after the hide request has been issued.
        post(() -> mEditText.clearFocus());
    }

    void clearEditText() {
        mEditText.setText("");
    }

    void updateTitle(int position) {
        mWordTitleLayout.updateSelected(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int titleTop = (int) event.getY();
            if (titleTop > 0
                    && mWordActiveContainer.getTop() + mWordActiveContainer.getTranslationY() > titleTop) {
                //超出范围
            }
        }

        return super.onTouchEvent(event);
    }

    private void initView(ViewProvider extraPresenter) {
        // The column must exist before the edit text, titles and line are added to it. Their
        // addition order sets their top-to-bottom order, and the extra container is added last,
        // above the column in drawing order.
        initWordActiveContainer();
        initInputEditText();
        initTitleLayout();
        initExtraLayout(extraPresenter);
        addLineView();
        hide();
    }

    private void initWordActiveContainer() {
        mWordActiveContainer = new LinearLayout(getContext());
        mWordActiveContainer.setOrientation(LinearLayout.VERTICAL);
        mWordActiveContainer.setBackgroundColor(UiConstants.color_141415);
        LayoutParams lps = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity keeps the column on the bottom edge when the container's height is
        // enlarged.
        lps.gravity = Gravity.BOTTOM;
        addView(mWordActiveContainer, lps);
    }

    private void initInputEditText() {
        mEditText = new EditText(getContext());
        mEditText.setBackground(DrawableBgUtil.getFullRectBg(UiConstants.color_1D1D1D, UiConstants.dp3));
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mEditText.setHint(R.string.input_hint);
        mEditText.setPadding(UiConstants.dp4, UiConstants.dp4, UiConstants.dp4, UiConstants.dp4);
        mEditText.setHintTextColor(UiConstants.percent_70_white);
        mEditText.setTextColor(Color.WHITE);
        mEditText.addTextChangedListener(new TextWatcher() {

            // Last accepted text, kept so an overflowing edit can be rolled back.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = mEditText.getLineCount();
                // Over three lines, the previous text is restored with the cursor at its end. In
                // every branch the callback receives lastText, so the listener only sees accepted
                // text.
                if (lineCount > 3) {
                    //超出3行, 恢复到上一次状态
                    mEditText.setText(lastText);
                    mEditText.setSelection(lastText.length());
                } else if (lineCount <= mEditText.getMaxLines()) {
                    lastText = s != null ? s.toString() : "";
                }
                mCallBack.onInputChanged(lastText);
            }
        });
        // Fixed 41dp height with 12dp margins on the top and both sides.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiConstants.dp41);
        lps.topMargin = UiConstants.dp12;
        lps.leftMargin = lps.rightMargin = UiConstants.dp12;
        mWordActiveContainer.addView(mEditText, lps);
    }

    private void initTitleLayout() {
        mWordTitleLayout = new WordTitleLayout(getContext(), mCallBack);
        mWordActiveContainer.addView(mWordTitleLayout, ViewGroup.LayoutParams.MATCH_PARENT, UiConstants.dp50);
    }

    private void initExtraLayout(ViewProvider extraPresenter) {
        mExtraContainer = extraPresenter.getView();
        // Sized to the saved keyboard height so it fills the strip the column is lifted off.
        LayoutParams lps = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getKeyBoardHeight(getContext()));
        lps.gravity = Gravity.BOTTOM;
        addView(mExtraContainer, lps);
    }

    private void addLineView() {
        View lineView = ViewFactory.createSpacerView(getContext());
        lineView.setBackgroundColor(UiConstants.percent_50_white);
        mWordActiveContainer.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, UiConstants.dp1);
    }

    /**
     * Combines keyboard-state, title-tab and input events into the one listener the container
     * reports to.
     */
    interface Callback extends KeyboardStateListener, WordTitleLayout.TitleCallback {

        void onInputChanged(String inputText);
    }
}
