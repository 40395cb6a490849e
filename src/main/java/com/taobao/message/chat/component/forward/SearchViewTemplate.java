/*
 * Provides a search box widget: it inflates its layout, and its text watcher runs a search
 * whenever the text really changes. doSearchAction lowercases the query and pulls grouped data
 * from the BaseController. getSearchResultDataMap keeps the entries whose name or nickname, or the
 * simple pinyin of either, contains the query. The matches are placed under the same group keys,
 * and the TextSearchListener receives that map. The result map and the flat match list are fields
 * reused from one search to the next, and the controller must be set before typing or every search
 * yields an empty map.
 */
package com.taobao.message.chat.component.forward;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"rawtypes","unchecked","unused"})
public class SearchViewTemplate extends RelativeLayout {

    private final String TAG = "SearchViewTemplate";

    private Context mContext;

    private View mSearchIcon;

    private EditText mSearchText;

    // Flat list of all matches in group order; each group's slice of it is copied into the result
    // map.
    private ArrayList<Object> mSearchResultList;

    // The same map instance is handed to onSearchCompleted on every search and cleared at the
    // start of the next one, so a listener that keeps results must copy them.
    private ConcurrentHashMap<String, List<Object>> mapForSearchResult;

    private TextSearchListener mTextSearchListener;

    // Text seen by the last afterTextChanged; onTextChanged runs before it, so when compared it
    // still holds the previous text.
    private String lastSearchText;

    private View clearTextView, cancelSearchView;

    private BaseController mControllerNew;

    public SearchViewTemplate(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    // Attributes are applied after initViews because setupAttrs writes into mSearchText, which
    // only exists once the layout is inflated.
    public SearchViewTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        setupAttrs(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public SearchViewTemplate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        setupAttrs(context, attrs, defStyle);
    }

    public BaseController getControllerNew() {
        return mControllerNew;
    }

    public void setControllerNew(BaseController controllerNew) {
        this.mControllerNew = controllerNew;
    }

    // Editable defaults to true and the hint is replaced only when the attribute is present;
    // disabling the field also makes the text watcher ignore every change.
    private void setupAttrs(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SearchViewTemplate);
        if (array != null) {
            boolean isSearchTextEnable = array.getBoolean(R.styleable.SearchViewTemplate_search_text_editable, true);
            String searchText = array.getString(R.styleable.SearchViewTemplate_search_text_hint);
            this.mSearchText.setEnabled(isSearchTextEnable);
            if(searchText != null){
                this.mSearchText.setHint(searchText);
            }
        }

        array.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_view_template, this);
        mSearchIcon = findViewById(R.id.SearchViewTemplateIcon);
        mSearchText = (EditText) findViewById(R.id.SearchViewTemplateText);
        clearTextView = findViewById(R.id.clear_search_view);
        cancelSearchView = findViewById(R.id.cancel_search_view);
        // Returning false leaves IME actions to the EditText's default handling.
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return false;
            }

        });

        mSearchText.setFocusable(true);
        // Returning false lets the touch continue to the EditText, so a touch both opens search
        // mode and still reaches the normal focus and click handling.
        mSearchText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                performSearchClick();
                return false;
            }
        });
        mSearchText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told of the click before the view switches into search mode.
                if (mTextSearchListener != null) {
                    mTextSearchListener.onSearchClick(v);
                }
                performSearchClick();
            }
        });
        mSearchText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

        });
        // Returning false leaves all keys to the EditText.
        mSearchText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

        });

        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String current = mSearchText.getText().toString();
                // A disabled field skips both the listener callback and the search.
                if (!mSearchText.isEnabled()) {
                    return;
                }

                if (mTextSearchListener != null) {
                    mTextSearchListener.onTextChanged(current);
                }
                // Skips the search when the text equals the previous text, for example when
                // setText is given the text already shown.
                if (current.equals(lastSearchText)) {
                    return;
                }
                // A search runs on each distinct edit, so typing "abc" searches "a", "ab" and
                // "abc" in turn.
                doSearchAction(current);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextSearchListener != null) {
                    mTextSearchListener.afterTextChanged(mSearchText.getText().toString());
                }
                lastSearchText = s.toString();
            }

        });
        clearTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires the watcher, and a search for "" matches every entry with a
                // non-empty search name, because any string contains "".
                mSearchText.setText("");
            }
        });
        cancelSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first runs that full "" search; only afterwards are the clear and
                // cancel controls hidden, the keyboard dismissed and the search icon restored.
                mSearchText.setText("");
                clearTextView.setVisibility(GONE);
                cancelSearchView.setVisibility(GONE);
                hideContactsKeyboard(mSearchText);
                mSearchIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    // Enters search mode: the cursor and keyboard are shown and the search icon gives way to the
    // clear and cancel controls.
    private void performSearchClick() {
        mSearchText.setCursorVisible(true);

        showContactsKeyboard(mSearchText);
        mSearchIcon.setVisibility(GONE);
        clearTextView.setVisibility(VISIBLE);
        cancelSearchView.setVisibility(VISIBLE);
    }

    private void showContactsKeyboard(View v) {
        // The cast sits outside the try, so a widget built with a non-Activity context throws here
        // rather than logging.
        Activity activity = (Activity) mContext;
        if (v != null) {
            // Focus is requested before asking for the keyboard; failures from the input manager
            // are only logged.
            try {
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInputFromInputMethod(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                } else {
                    MessageLog.e(TAG, "showContactsKeyboard: inputManger is null!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, "showContactsKeyboard", e);
            }
        }
    }


    private void hideContactsKeyboard(View v) {
        Activity activity = (Activity) mContext;
        if (v != null) {
            try {
                // Focus is dropped first; a missing input manager is ignored silently here, unlike
                // in showContactsKeyboard.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doSearchAction(String searchContent) {
        // The map is created lazily and then reused, so results from the previous search are gone
        // before the new ones are collected.
        if (this.mapForSearchResult == null) {
            this.mapForSearchResult = new ConcurrentHashMap<String, List<Object>>();
        } else {
            this.mapForSearchResult.clear();
        }
        // Only the query is lowercased here; candidates are lowercased in getSearchResultDataMap,
        // which makes matching case-insensitive.
        String searchContentLowerCase = searchContent.toLowerCase();
        if (getControllerNew() != null) {
            this.getSearchResultDataMap(getControllerNew().getDataForSearch(), searchContentLowerCase);
        }

        // The keyboard is requested again after each search, keeping it open while the user types.
        showContactsKeyboard(mSearchText);

        // The listener is called even without a controller and then receives an empty map.
        if(mTextSearchListener != null){
            mTextSearchListener.onSearchCompleted(this.mapForSearchResult);
        }
    }

    // Groups are keyed "0", "1", ...; the matches of each group go under the same key
    private void getSearchResultDataMap(ConcurrentHashMap<String, List<Object>> dataSource, String searchContent) {
        // The flat match list is reset so that slice offsets start at zero for this search.
        if (this.mSearchResultList == null) {
            this.mSearchResultList = new ArrayList<Object>();
        } else {
            this.mSearchResultList.clear();
        }
        if (dataSource == null) {
            return;
        }
        int index = 0;
        // Only keys "0" up to size minus one are looked up, so with keys "0", "1" and "3" the loop
        // tries "0", "1" and "2", skips the missing "2" and never reaches "3"; each value must be
        // an ArrayList or the cast throws.
        for (int i = 0; i < dataSource.size(); i++) {
            ArrayList<Object> dataList = (ArrayList<Object>) dataSource.get("" + i);
            if (dataList != null && dataList.size() > 0) {
                for (int j = 0; j < dataList.size(); j++) {
                    // Only SearchBaseDataObject entries that are not SearchBaseTitleObject are
                    // tested; other entries are skipped.
                    if (!(dataList.get(j) instanceof SearchBaseTitleObject) && dataList.get(j) instanceof SearchBaseDataObject) {
                        SearchBaseDataObject baseDataObject = (SearchBaseDataObject) dataList.get(j);
                        // An entry with an empty search name never matches, even if its nickname
                        // would; for query "li", the name "Alice" matches through "alice".
                        if (!TextUtils.isEmpty(baseDataObject.getSearchName())
                                && (baseDataObject.getSearchName().toLowerCase().contains(searchContent)
                                || Pinyin.getSimplePinyin(baseDataObject.getSearchName()).toLowerCase().contains(searchContent)
                                || ((null != baseDataObject.getSearchNickName()) && (baseDataObject.getSearchNickName().toLowerCase().contains(searchContent)
                                || Pinyin.getSimplePinyin(baseDataObject.getSearchNickName()).toLowerCase().contains(searchContent))))) {
                            this.mSearchResultList.add(baseDataObject);
                        }
                    }
                }
                // The slice from index to the end is this group's matches; for 3 matches in group
                // "0" and 2 in group "1", the slices are 0 to 3 and 3 to 5, and copying them keeps
                // the map lists intact when the flat list is cleared.
                List<Object> tempList = new ArrayList<>(this.mSearchResultList.subList(index, this.mSearchResultList.size()));
                // A non-empty group with no matches still gets its key with an empty list, while a
                // missing or empty group gets no key.
                this.mapForSearchResult.put(String.valueOf(i), tempList);
                index = this.mSearchResultList.size();
            }
        }
    }

    public void setTextSearchListener(TextSearchListener mTextSearchListener) {
        this.mTextSearchListener = mTextSearchListener;
    }

    // onSearchCompleted receives the shared result map described at mapForSearchResult.
    public interface TextSearchListener<T> {
        void onTextChanged(String text);
        void afterTextChanged(String text);
        void onSearchClick(View view);
        void onSearchCompleted(ConcurrentHashMap<String, List<T>> map);
        void onSearchCancel();
    }

}
