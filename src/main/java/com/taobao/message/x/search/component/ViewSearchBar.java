/*
 * Renders the search bar and turns user input into container events. The constructor keeps
 * keyword, autoFocus and disableInput from Props. createView inflates the layout, pre-fills and
 * focuses the field, and wires the text watcher, touch listener and buttons to dispatch the
 * ContractSearchBar.Event names. render then applies State to the back button, left margin, tag
 * text and hint. createView must run before render, changeKeyWord or requestFocus, because those
 * read the views it assigns.
 */
package com.taobao.message.x.search.component;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.x.search.R;

import java.util.HashMap;
import java.util.Map;

/**
 * description 搜索框view
 */

public class ViewSearchBar extends BaseReactView<ContractSearchBar.State> {

    private View mView;
    private TextView mTagTextView;
    private EditText mSearchEditText;
    private View mCancelBtn;
    private View mBackBtn;
    private View mInputClearBtn;
    private View mEditLayout;

    /**
     * When true, the touch listener consumes every touch on the field, so it cannot be focused or
     * edited by tapping.
     */
    private boolean mDisableInputInput;
    private boolean mDefaultFocus;
    private String mDefaultText;

    public ViewSearchBar(ContractSearchBar.Props props) {
        mDefaultFocus = props.autoFocus;
        mDisableInputInput = props.disableInput;
        mDefaultText = props.keyword;
    }

    @Override
    protected View createView(@NonNull final RuntimeContext openContext, @NonNull ViewGroup component) {

        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // at this point.
        mView = LayoutInflater.from(openContext.getContext()).inflate(R.layout.msgcenter_search_bar, null);
        mTagTextView = (TextView) mView.findViewById(R.id.tag_text);
        mSearchEditText = (EditText) mView.findViewById(R.id.search);
        // The keyword is set before the text watcher is added. Pre-filling therefore dispatches no
        // text-changed event and does not touch mInputClearBtn, which is still null here.
        if (mDefaultText != null) {
            mSearchEditText.setText(mDefaultText);
        }
        if (mDefaultFocus) {
            mSearchEditText.requestFocus();
            // Showing the keyboard is posted to run after view creation, and it is skipped if the
            // field is gone or the activity is already finishing.
            mSearchEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (mSearchEditText == null || openContext.getContext().isFinishing()){
                        return;
                    }
                    InputMethodManager inputManager = (InputMethodManager)openContext.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null){
                        inputManager.showSoftInput(mSearchEditText, 0);
                    }
                }
            });


        } else {
            mSearchEditText.clearFocus();
        }
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is sent three ways: as object, as intArg0 and intArg1 (start and
                // before), and as a data map with keys "text", "start" and "before". The inserted
                // count is not included.
                BubbleEvent notifyEvent = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_TEXT_CHANGED);
                notifyEvent.object = s;
                notifyEvent.intArg0 = start;
                notifyEvent.intArg1 = before;
                Map map = new HashMap(3);
                map.put("text", s);
                map.put("start", start);
                map.put("before", before);
                notifyEvent.data = map;
                ViewSearchBar.this.dispatch(notifyEvent);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a" shows the clear button, and emptying the field hides it
                // again.
                if (s.length() > 0) {
                    mInputClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mInputClearBtn.setVisibility(View.GONE);
                }
            }
        });
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A click event is dispatched on every touch-up, even when input is disabled.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BubbleEvent e = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_AREA_CLICK);
                    ViewSearchBar.this.dispatch(e);
                }
                // Returning true consumes the touch, so with disableInput the EditText never
                // receives it; returning false lets it handle the touch normally.
                return mDisableInputInput;
            }
        });
        mCancelBtn = mView.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent notifyEvent = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_CANCEL_CLICK);
                ViewSearchBar.this.dispatch(notifyEvent);
            }
        });

        mBackBtn = mView.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SearchFragment's FragmentSwitchEventProcessor pops the fragment back stack on
                // this event name.
                BubbleEvent notifyEvent = new BubbleEvent<>(ContractSearchBar.Event.ON_SEARCH_BACK_CLICK);
                ViewSearchBar.this.dispatch(notifyEvent);
            }
        });

        mInputClearBtn = mView.findViewById(R.id.input_clear);
        mInputClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which dispatches a text-changed event and
                // hides this button.
                mSearchEditText.setText("");
            }
        });

        mEditLayout = mView.findViewById(R.id.edit_layout);

        return mView;
    }

    @Override
    protected void render(View view, @NonNull ContractSearchBar.State state) {
        // With a back button, the edit area sits flush left (margin 0); without one, a 12dp left
        // margin is used instead. The margin changes only when the layout params support margins.
        if (state.allowBack) {
            mBackBtn.setVisibility(View.VISIBLE);

            if (mEditLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mEditLayout.getLayoutParams()).leftMargin = 0;
            }
        } else {
            mBackBtn.setVisibility(View.GONE);
            if (mEditLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mEditLayout.getLayoutParams()).leftMargin
                        = DisplayUtil.dip2px(view.getContext(), 12.0F);
            }
        }
        mTagTextView.setText(state.tagText);
        mSearchEditText.setHint(state.hintText);

    }

    private void showKeyboard(Activity activity){
        if (activity==null){
            return;
        }
        try {
            View peek = activity.getWindow().peekDecorView();
            if (null != peek) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null){
                    imm.showSoftInputFromInputMethod(peek.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeKeyWord(String keyWord){
        // A null or empty keyword is ignored, and the current text stays.
        if (TextUtils.isEmpty(keyWord)){
            return;
        }
        // Unlike the pre-fill in createView, this goes through the text watcher and so dispatches
        // a text-changed event. The cursor then moves to the end, for example index 5 for "shoes".
        mSearchEditText.setText(keyWord);
        mSearchEditText.setSelection(keyWord.length());
    }

    public void requestFocus(){
        // Only focuses the field; it does not open the keyboard.
        mSearchEditText.requestFocus();
    }
}
