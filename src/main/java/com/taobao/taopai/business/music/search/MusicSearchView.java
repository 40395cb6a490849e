/*
 * Builds a search screen in code as a vertical layout. A top row holds a rounded input box (search
 * icon, text field, clear button) and a cancel text button. Below it, a frame stacks the supplied
 * result list under the supplied category view. User actions go to a SearchCallback: the
 * keyboard's search or enter key sends the text to onSearch and hides the keyboard, the clear
 * button calls onClearClicked, and the cancel button calls onCancel. The show* methods switch
 * between the category view and the list's loading, empty, error or content states. Emptying the
 * text returns the screen to the category view.
 */
package com.taobao.taopai.business.music.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.MusicRefreshListener;
import com.taobao.taopai.business.music.ScrollToBottomListener;
import com.taobao.taopai.business.music.list2.MusicListView;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.KeyboardUtil;
import com.taobao.taopai.container.edit.util.DrawableFactory;

import java.lang.reflect.Field;

class MusicSearchView extends LinearLayout {
    private EditText mInputEt;
    private FrameLayout mClearButton;
    private TextView mSearchButton;

    /**
     * Category page shown over the list area; every show* method hides it except showClearView,
     * which brings it back.
     */
    private View mCategoryView;
    private MusicListView mMusicListView;
    /**
     * Receives search, clear and cancel events, and also serves as the result list's
     * scroll-to-bottom listener.
     */
    private SearchCallback mCallback;

    public MusicSearchView(Context context, View categoryView, MusicListView musicListView, SearchCallback callback) {
        super(context);
        mCallback = callback;
        initView(categoryView, musicListView);
    }

    private void initView(View categoryView, MusicListView musicListView) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));

        // The order of the addView calls sets the layout: the search row is added first, then the
        // content frame. Inside the frame the list goes in before the category view, so the
        // category view draws on top while it is visible.
        LinearLayout searchContainer = addSearchContainer();
        addSearchInput(searchContainer);
        addSearchButton(searchContainer);

        FrameLayout contentContainer = addContentContainer();
        addSearchResultRecyclerView(contentContainer, musicListView);
        addCategoryView(contentContainer, categoryView);
    }

    private void addCategoryView(FrameLayout contentContainer, View categoryView) {
        mCategoryView = categoryView;
        // WRAP_CONTENT height lets the category view cover only as much of the list area as its
        // content needs.
        contentContainer.addView(categoryView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    private void addSearchResultRecyclerView(FrameLayout contentContainer, MusicListView musicListView) {
        mMusicListView = musicListView;
        mMusicListView.setScrollToBottomListener(mCallback);
        mMusicListView.setEmptyTips(getResources().getString(R.string.taopai_music_search_empty));
        contentContainer.addView(mMusicListView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The list starts in its content state; a search later switches it to loading.
        mMusicListView.showContent();
    }

    private void addSearchInput(LinearLayout searchContainer) {
        LinearLayout inputContainer = addInputContainer(searchContainer);
        addInputButton(inputContainer);
        addInputClearButton(inputContainer);
    }

    private void addInputClearButton(LinearLayout inputContainer) {
        mClearButton = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The clear button sits to the right of the weighted text field and fills the row's
        // height, so the whole height is tappable.
        inputContainer.addView(mClearButton, lp);

        mClearButton.setOnClickListener(view -> {
            mCallback.onClearClicked();
        });

        ImageView clearIcon = new ImageView(getContext());
        clearIcon.setImageResource(R.drawable.input_clear);
        clearIcon.setAlpha(0.9f);
        // A 14dp icon with 16dp left and 12dp right margins makes the tap target about 42dp wide.
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(DensityUtil2.dp2px(getContext(), 14), DensityUtil2.dp2px(getContext(), 14));
        lp2.leftMargin = DensityUtil2.dp2px(getContext(), 16);
        lp2.rightMargin = DensityUtil2.dp2px(getContext(), 12);
        lp2.gravity = Gravity.CENTER;
        mClearButton.addView(clearIcon, lp2);

        // Starts hidden; the text watcher shows it once the field has text.
        mClearButton.setVisibility(View.GONE);
    }

    private void addInputButton(LinearLayout inputContainer) {
        mInputEt = new EditText(getContext());
        mInputEt.setPadding(DensityUtil2.dp2px(getContext(), 12), 0, 0, 0);
        mInputEt.setTextColor(getResources().getColor(R.color.taopai_gray_9));
        mInputEt.setTextSize(14);
        // Dropping the default EditText background lets the rounded container's background show
        // through.
        mInputEt.setBackgroundDrawable(null);
        mInputEt.setGravity(Gravity.CENTER_VERTICAL);
        mInputEt.setHint(getResources().getString(R.string.taopai_music_search));
        mInputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Single-line mode, together with IME_ACTION_SEARCH, makes the keyboard offer a search key
        // rather than inserting a newline.
        mInputEt.setSingleLine();
        setCursor();

        mInputEt.setCompoundDrawablePadding(DensityUtil2.dp2px(getContext(), 4));
        Drawable searchIcon = getResources().getDrawable(R.drawable.tp_search);
        // setCompoundDrawables draws the icon at its own bounds, so these 16dp bounds must be set
        // or the icon would not appear.
        searchIcon.setBounds(0, 0, DensityUtil2.dp2px(getContext(), 16), DensityUtil2.dp2px(getContext(), 16));
        mInputEt.setCompoundDrawables(searchIcon, null, null, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the field take whatever width the clear button leaves.
        lp.weight = 1;
        inputContainer.addView(mInputEt, lp);

        setInputListener();
    }

    // Replaces the cursor drawable through TextView's private field
    private void setCursor() {
        // If the field is missing or cannot be written, the exception is swallowed and the default
        // cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mInputEt, R.drawable.music_input_cursor);
        } catch (Exception ignored) {

        }
    }

    private void setInputListener() {
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting all text hides the clear button and shows the category view again,
                // without notifying the callback.
                if (TextUtils.isEmpty(s.toString())) {
                    showClearView();
                } else {
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 0 is the action reported for a hardware enter key
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0) {
                    // The submitted text may be empty; the page then clears its list.
                    mCallback.onSearch(mInputEt.getText().toString());
                    hideKeyBoard();
                    // Returning true consumes the action so the keyboard's default handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * This button shows the cancel label and its click calls onCancel.
     */
    private void addSearchButton(LinearLayout searchContainer) {
        mSearchButton = new TextView(getContext());
        mSearchButton.setTextSize(14);
        mSearchButton.setText(getResources().getString(R.string.taopai_cancel));
        mSearchButton.setTextColor(getResources().getColor(R.color.white));
        mSearchButton.setPadding(DensityUtil2.dp2px(getContext(), 10), 0, DensityUtil2.dp2px(getContext(), 10), 0);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        searchContainer.addView(mSearchButton, lp);
        mSearchButton.setOnClickListener(view -> {
            mCallback.onCancel();
        });
    }

    private LinearLayout addInputContainer(LinearLayout searchContainer) {
        LinearLayout inputContainer = new LinearLayout(getContext());
        inputContainer.setOrientation(LinearLayout.HORIZONTAL);
        inputContainer.setBackgroundDrawable(DrawableFactory.createPressableBackground(DensityUtil2.dp2px(getContext(), 17), getResources().getColor(R.color.taopai_search_bg_color)));
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        // The 16dp right margin separates the input box from the cancel button, which keeps its
        // wrap-content width.
        lp.rightMargin = DensityUtil2.dp2px(getContext(), 16);
        searchContainer.addView(inputContainer, lp);
        return inputContainer;
    }

    private LinearLayout addSearchContainer() {
        LinearLayout searchContainer = new LinearLayout(getContext());
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The search row is 35dp tall, with 12dp below it and 24dp on each side.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(getContext(), 35));
        lp.bottomMargin = DensityUtil2.dp2px(getContext(), 12);
        lp.leftMargin = lp.rightMargin = DensityUtil2.dp2px(getContext(), 24);
        addView(searchContainer, lp);
        return searchContainer;
    }

    private FrameLayout addContentContainer() {
        FrameLayout contentContainer = new FrameLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentContainer, lp);
        return contentContainer;
    }

    private void reset() {
        // Setting empty text notifies the text watcher, which calls showClearView, so a reset also
        // restores the category view and hides the clear button.
        mInputEt.setText("");
    }

    void setRetryListener(MusicRefreshListener listener) {
        mMusicListView.setErrorRetryListener(listener);
    }

    /**
     * Clears the input first, so each show or clear starts from empty text. Focus is requested in
     * a posted runnable so it is applied after the current message finishes.
     */
    void showKeyBoard() {
        reset();
        KeyboardUtil.showKeyboard(mInputEt, getContext());
        post(() -> mInputEt.requestFocus());
    }

    void hideKeyBoard() {
        KeyboardUtil.hideKeyboard(mInputEt, getContext());
        // Focus is cleared in a posted runnable, matching the posted request in showKeyBoard.
        post(() -> mInputEt.clearFocus());
    }

    void showError() {
        // Unlike the other states, this leaves the list's own visibility unchanged and only
        // switches it to its error state.
        mCategoryView.setVisibility(GONE);
        mMusicListView.showError();
    }

    void showLoading() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(View.VISIBLE);
        mMusicListView.showLoading();
    }

    void showEmpty() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(View.VISIBLE);
        mMusicListView.showEmpty();
    }

    void showContent() {
        mCategoryView.setVisibility(GONE);
        mMusicListView.setVisibility(View.VISIBLE);
        mMusicListView.showContent();
    }

    /**
     * Idle state: no clear button, category view visible, result list hidden.
     */
    void showClearView() {
        mClearButton.setVisibility(GONE);
        mCategoryView.setVisibility(VISIBLE);
        mMusicListView.setVisibility(GONE);
    }

    /**
     * Extending ScrollToBottomListener lets one object be handed to the result list for its paging
     * events and also receive search actions.
     */
    public interface SearchCallback extends ScrollToBottomListener {
        void onSearch(String query);

        void onClearClicked();

        void onCancel();
    }
}
