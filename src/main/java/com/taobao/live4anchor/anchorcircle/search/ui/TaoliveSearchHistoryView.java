/*
 * Shows search history keywords as clickable tags and offers a clear-all button guarded by a
 * confirmation dialog. setHistoryKeyWords stores the array, and show or updateView rebuilds the
 * tags. Tapping a tag passes its text to the listener set with setSearchTagClickListener.
 * Confirming the clear empties the tags, drops the keywords, hides the view and then calls the
 * listener set with setDataClearListener.
 */
package com.taobao.live4anchor.anchorcircle.search.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class TaoliveSearchHistoryView extends LinearLayout {
    public interface SearchTagClickListener{
        void onDataCleared();
    }

    public interface DataClearListener {
        void onTagClick(String keywords);
    }

    public String[] mSearchKeys;
    TextView mDeleteAllBtn;
    AutoTagLayout mHistoryWords;
    Context mContext;
    /**
     * Receives onTagClick with the tapped tag's text.
     */
    private DataClearListener mSearchHistoryTagClickListener;
    /**
     * Receives onDataCleared after a confirmed clear-all.
     */
    private SearchTagClickListener mDataClearListener;

    public TaoliveSearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    public TaoliveSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaoliveSearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        if (mSearchKeys != null) {
            updateView();
        } else {
            hide();
        }
    }

    protected void init(Context context) {
        mContext = context;

        // The layout from getLayoutId must contain views with the history words and clear button
        // ids, because both are used without null checks.
        LayoutInflater.from(mContext).inflate(getLayoutId(), this);
        mHistoryWords = (AutoTagLayout) findViewById(R.id.taolive_search_history_words);
        mDeleteAllBtn = (TextView) findViewById(R.id.taolive_search_history_clear_btn);

        mDeleteAllBtn.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.taolive_search_delete_dialog);
            builder.setMessage("确认删除全部历史记录？")
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Order matters here: clearing mSearchKeys before show() makes show() take
                        // the hide branch, and the listener is told only after the view is hidden.
                        reset();

                        mSearchKeys = null;
                        show();

                        if (mDataClearListener != null) {
                            mDataClearListener.onDataCleared();
                        }
                    })
                    .show();
        });
    }

    /**
     * Keeps the array reference and does not redraw; call show or updateView afterwards.
     */
    public void setHistoryKeyWords(String[] keywords) {
        mSearchKeys = keywords;
    }

    private TextView getNewTextView(String keyword) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.taolive_search_history_tag_layout, null);
        tv.setText(keyword);
        return tv;
    }

    private void reset() {
        if (mHistoryWords != null) {
            mHistoryWords.removeAllViews();
        }
    }

    public void updateView() {
        // A null or empty array returns without touching visibility, and null entries are skipped
        // rather than shown as empty tags.
        if (mSearchKeys == null || mSearchKeys.length == 0) {
            return;
        }
        setVisibility(VISIBLE);

        reset();

        for (int i = 0; i < mSearchKeys.length; i++) {
            if (mSearchKeys[i] == null) {
                continue;
            }
            TextView tv = getNewTextView(mSearchKeys[i]);
            mHistoryWords.addView(tv);

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchHistoryTagClickListener != null && v instanceof TextView) {
                        mSearchHistoryTagClickListener.onTagClick(((TextView) v).getText().toString());
                    }
                }
            });
        }
    }

    public void setDataClearListener(SearchTagClickListener dataClearListener) {
        this.mDataClearListener = dataClearListener;
    }

    public void setSearchTagClickListener(DataClearListener hotTagClickListener) {
        mSearchHistoryTagClickListener = hotTagClickListener;
    }

    /**
     * Subclasses can override this to inflate a different layout; init calls it during
     * construction.
     */
    protected int getLayoutId() {
        return R.layout.taolive_search_history_list_layout;
    }
}
