/*
 * Builds and drives the search screen: a 30-character edit box, a clear icon, a search button, a
 * history tag view, a network error view and a result pager. The keyboard action, search button,
 * history tags, network refresh button and the activity's search() all end in the editor action
 * DONE. SearchEditActionListener handles that action: it checks the network, runs the pager's
 * search, records the key in history and hides the history view. The spinner is shown before a
 * search, and the pager's listener hides it on either outcome. Emptying the text returns the
 * screen to the history view.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.ui.TaoliveSearchHistoryView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.KeyboardUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.component.TBErrorView;

/**
 * <p>
 * Search view controller.
 */
public class TaoLiveSearchController implements View.OnClickListener, SearchResultListFragment.FragmentSwitchListener,
        TaoliveSearchHistoryView.SearchTagClickListener, TaoliveSearchHistoryView.DataClearListener,
        INetworkListener {
    private EditText searchEditText;
    private ImageView clearIcon;
    private TextView searchButton;
    private SearchHistory historyManager;
    com.taobao.live4anchor.anchorcircle.search.SearchResultPager searchResultView;
    private boolean enabled = true;
    private View resultContainer;
    private TBErrorView networkErrorView;
    private TaoliveSearchHistoryView historyView;
    private TBCircularProgress loadingProgress;
    private boolean isUserSearch = false;
    private SearchTextWatcher textWatcher;
    private View rootView;
    private Context context;

    public View getRootView() {
        return rootView;
    }

    public String getCurrentSearchID2() {
        String result = null;
        if (searchResultView != null) {
            // Reports the result pager's keyword, or null when there is no pager.
            result = searchResultView.getKeyword();
        }
        return result;
    }

    private void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Runs one search for the current text. Code in this class also triggers it through
     * onEditorAction(IME_ACTION_DONE).
     */
    class SearchEditActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The network check comes first. When offline, checkNetwork has already shown the
            // error view; this hides the spinner and keyboard and returns true, so the action is
            // consumed without a search.
            if (!checkNetwork()) {
                hideLoading();
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return true;
            }

            // SEND, DONE, a null event, or an Enter key-down all start a search; the DONE calls
            // elsewhere in this class depend on this check.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    event == null ||
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                Editable text = searchEditText.getText();
                KeyboardUtils.hideKeyboard((Activity) context, null);
                String key = text.toString();
                if (key.length() > 30) {
                    key = key.substring(0, 29);
                }
                if (null != searchResultView) {
                    searchResultView.search3(key);
                    TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveSearch", "Search", "searchKey=" + key);
                }
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                if (historyManager != null) {
                    historyManager.addRecord(key);
                }
                if (historyView != null) {
                    historyView.hide();
                }
                isUserSearch = false;

                return true;
            }
            return false;
        }
    }

    /**
     * The context must be an Activity, because back handling and keyboard hiding cast it.
     */
    public TaoLiveSearchController(Context context) {
        this.context = context;
        this.historyManager = new SearchHistory(this.context);
        initViews();
    }


    private View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    private void initViews() {
        // Inflated without a parent; the activity installs it as its content view.
        rootView = LayoutInflater.from(context).inflate(R.layout.taolive_search_anchor_activity_layout, null);
        findView(R.id.taolive_search_back_icon).setOnClickListener(this);

        searchEditText = (EditText) findView(R.id.taolive_search_edit_text);
        clearIcon = (ImageView) findView(R.id.taolive_search_text_clear);
        searchButton = (TextView) findView(R.id.taolive_search_button);

        // The filter caps the box at 30 chars and shows the toast only when input arrives while
        // the box is already full.
        LengthLimitFilter lengthLimitFilter = new LengthLimitFilter(30);
        lengthLimitFilter.setLengthExceedListener(new LengthExceedListener() {
            @Override
            public void onLengthExceeded() {
                Toast toast = Toast.makeText(context.getApplicationContext(), "最多只能输入30个字哦", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        loadingProgress = (TBCircularProgress) findView(R.id.taolive_loading_progress);
        InputFilter[] filters = {
                lengthLimitFilter
        };
        searchEditText.setFilters(filters);
        textWatcher = new SearchTextWatcher();
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(new SearchEditActionListener());
        searchEditText.setOnClickListener(this);
        // A wider hint is shown when the config enables room-number search.
        if (TaoLiveConfig.showSearchRoomNum()) {
            searchEditText.setHint("请输入 主播 / 直播内容 / 房间号");
        }

        clearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchResultView = new com.taobao.live4anchor.anchorcircle.search.SearchResultPager(context);
        searchResultView.onCreateView((ViewStub) findView(R.id.taolive_search_result_stub));
        // Both outcomes hide the spinner that showLoading turned on before the search.
        searchResultView.setOnSearchResultListener(new SearchResultListFragment.SearchResultListener() {
            @Override
            public void onResultsLoaded() {
                hideLoading();
            }

            @Override
            public void onResultsError(int code) {
                hideLoading();
            }
        });

        resultContainer = findView(R.id.taolive_search_result_inflated);
        // The result container starts hidden; checkNetwork shows it once a search finds the
        // network available.
        resultContainer.setVisibility(View.GONE);


        networkErrorView = (TBErrorView) findView(R.id.taolive_search_network_err);
        historyView = (TaoliveSearchHistoryView) findView(R.id.taolive_search_history_view);
        // History tags are filled from stored records and shown first.
        if (historyView != null && historyManager != null) {
            historyView.setSearchTagClickListener(this);
            historyView.setDataClearListener(this);
            historyView.setHistoryKeyWords(historyManager.getRecords());
            historyView.show();
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.taolive_search_back_icon) {
            // The keyboard is hidden before the activity finishes.
            KeyboardUtils.hideKeyboard((Activity) context, null);
            ((Activity)context).finish();
        } else if (v.getId() == R.id.taolive_search_text_clear) {
            // Clearing the text also triggers the empty branch of afterTextChanged, which repeats
            // most of these steps.
            searchEditText.setText("");
            clearIcon.setVisibility(View.GONE);
            searchResultView.hide();
            networkErrorView.setVisibility(View.GONE);
            historyView.setHistoryKeyWords(historyManager.getRecords());
            historyView.show();
            isUserSearch = false;
        } else if (v.getId() == R.id.taolive_search_button) {
            if (searchResultView != null) {
                // Old results are cleared before the empty check, so tapping search on an empty
                // box clears them without searching.
                searchResultView.clearResults();
            }
            if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                return;
            }
            isUserSearch = false;
            showLoading();
            // The spinner is shown first, then the DONE action runs the actual search.
            searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }


    class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shown on every change, including deletions; afterTextChanged hides it again when the
            // box becomes empty.
            clearIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box brings back the history view with fresh records and hides results and
            // the network error.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
                searchResultView.hide();
                historyView.setHistoryKeyWords(historyManager.getRecords());
                historyView.show();
                networkErrorView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDataCleared() {
        if (historyManager != null) {
            // Clearing the tag view also clears the stored records.
            historyManager.clearAll(context);
        }
    }

    @Override
    public void onTagClick(String word) {
        if (historyView != null) {
            historyView.hide();
        }
        // search2 puts the word into the box and fires DONE, which records it in history again.
        search2(word, true);
        TLiveAdapter.getInstance().getUTAdapter().track4Click("Page_TaobaoLiveSearch", "history", "query=" + word);
    }

    public void search2(String key, boolean isUserSearch) {
        if (searchEditText != null) {

            this.isUserSearch = isUserSearch;
            // An empty key keeps the current text; the error view's refresh path relies on this.
            if (!TextUtils.isEmpty(key)) {
                searchEditText.setText(key);
            }
            // Moves the cursor to the end of the inserted text.
            searchEditText.setSelection(searchEditText.getText().length());
            searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    public boolean checkNetwork() {
        // Reports false without changing any view when the container or context is missing.
        if (resultContainer == null || context == null) {
            return false;
        }
        if (!AndroidUtils.isNetworkAvailable(context)) {
            if (networkErrorView != null) {
                networkErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                networkErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_LEFT, View.VISIBLE);
                // Retry shows the spinner and fires DONE again, which re-runs this check before
                // searching.
                networkErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    }
                });
                networkErrorView.setTitle("啊呀，网络竟然崩溃了！");
                networkErrorView.setSubTitle("请检查您的网络配置，然后重试");
                networkErrorView.setIconUrl("https://gw.alicdn.com/tfs/TB1E3jSr1L2gK0jSZPhXXahvXXa-315-315.png");
                networkErrorView.setVisibility(View.VISIBLE);
                if (historyView != null) {
                    historyView.hide();
                }
            }
            // Results stay hidden while offline, so only the error view is visible.
            resultContainer.setVisibility(View.GONE);
            return false;
        } else {
            // Online: the error view is hidden and the result container is shown, even before
            // results arrive.
            networkErrorView.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
        }

        return true;
    }

    public void release() {
        if (historyManager != null) {
            // Called from the activity's onDestroy; it hands the context to the history store's
            // clearAll.
            historyManager.clearAll(context);
        }
    }


    /**
     * 实现字符长度限制
     */
    public static class LengthLimitFilter implements InputFilter {
        private final int maxLength;
        private LengthExceedListener lengthExceedListener;	// 长度超出限制的回调接口

        /**
         * 设置字符长度超标回调接口
         * @param lengthExceedListener
         */
        public void setLengthExceedListener(LengthExceedListener lengthExceedListener) {
            this.lengthExceedListener = lengthExceedListener;
        }

        /**
         * @param maxLength 输入字符的最大长度
         */
        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // keep is how many chars still fit after the replaced range leaves. Example: max 30,
            // dest 28 chars, inserting 5 with dstart == dend gives keep 2, so only the first 2 are
            // accepted.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                // The callback fires only when nothing fits; a partly accepted insert is trimmed
                // without notice.
                if (lengthExceedListener != null) {
                    lengthExceedListener.onLengthExceeded();
                }
                return "";
            } else if (keep >= end - start) {
                // 未超出长度，不需要修改
                return null;
            } else {
                //超出长度范围，修正
                keep += start;
                // If the cut would split a surrogate pair, one more char is dropped; if that
                // leaves nothing, the input is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                // Returns the leading part of the input that fits within the limit.
                return source.subSequence(start, keep);
            }
        }


    }

    /**
     * 字符长度超出限制回调接口
     */
    public interface LengthExceedListener {
        void onLengthExceeded();	// 回调方法
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {

    }

    @Override
    public void onError(int i, NetResponse netResponse, Object o) {

    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {

    }
}
