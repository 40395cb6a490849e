/*
 * Shows a list of hot keywords as tags inside an AutoTagLayout inflated from its own layout.
 * setHotKeyWords stores the list, and show or updateView rebuilds the tags from it. The rebuild
 * removes the old tags, inflates one tag view per non-null keyword and makes the view visible.
 */
package com.taobao.live4anchor.anchorcircle.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.live4anchor.R;

import java.util.ArrayList;

public class TaoliveHotWordsView extends LinearLayout {
    private Context mContext;
    private AutoTagLayout mHotTagView;
    private HotTagClickListener mHotTagClickListener;
    private ArrayList<String> mSearchKeys;

    public interface HotTagClickListener{

    }

    public TaoliveHotWordsView(Context context) {
        super(context);
        init(context);
    }

    public TaoliveHotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaoliveHotWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * A null list is ignored, so the previously stored keywords stay in place; nothing is redrawn
     * until show or updateView runs.
     */
    public void setHotKeyWords(ArrayList<String> keywords) {
        if (keywords == null) {
            return;
        }
        mSearchKeys = keywords;
    }

    private TextView getNewTextView(String keywords) {
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.taolive_search_history_tag_layout, null);
        tv.setText(keywords);
        return tv;
    }

    private void reset() {
        if (mHotTagView != null) {
            mHotTagView.removeAllViews();
        }
    }

    public void updateView() {

        // An empty list returns before the visibility change, so the view keeps whatever
        // visibility it had.
        if (mSearchKeys == null || mSearchKeys.size() == 0) {
            return;
        }

        setVisibility(VISIBLE);

        reset();

        for (int i = 0; i < mSearchKeys.size(); i++) {
            if (mSearchKeys.get(i) == null) {
                continue;
            }
            TextView tv = getNewTextView(mSearchKeys.get(i));
            mHotTagView.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHotTagClickListener != null && view instanceof TextView) {
                        ((TextView) view).getText().toString();
                    }
                }
            });
        }
    }

    /**
     * Only a null list hides the view; an empty one goes through updateView and leaves the view as
     * it is.
     */
    public void show() {
        if (mSearchKeys != null) {
            updateView();
        } else {
            hide();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.taolive_search_hot_words_list_layout, this);
        // The inflated layout must contain an AutoTagLayout with this id, because updateView adds
        // tags to it without a null check.
        mHotTagView = (AutoTagLayout) findViewById(R.id.taolive_search_hotwords_content);
    }

    public void setHotTagClickListener(HotTagClickListener hotTagClickListener) {
        mHotTagClickListener = hotTagClickListener;
    }
}
