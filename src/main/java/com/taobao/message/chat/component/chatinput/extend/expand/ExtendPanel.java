/*
 * Extension panel that pairs a ViewPager of tool pages with a circle page indicator. Every
 * constructor inflates the panel layout into this view and styles the indicator. setAdapter then
 * binds the page adapter to the pager and the indicator to the pager. refresh rebuilds the pages
 * and redraws the dots after the data changes.
 */
package com.taobao.message.chat.component.chatinput.extend.expand;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.taobao.message.chat.R;
import com.taobao.message.uikit.view.CirclePageIndicator;

public class ExtendPanel extends LinearLayout {

    private ViewPager mViewPager;

    private ExtendPageAdapter mAdapter;

    private CirclePageIndicator mPageSelect;

    public ExtendPanel(Context context) {
        super(context);
        init(context);
    }

    public ExtendPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExtendPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from each constructor; the inflated layout must contain exp_viewPager and pageSelect,
     * since the indicator is styled right after lookup.
     */
    public void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.msg_uikit_extend_tool_page_panel, this, true);
        mViewPager = (ViewPager) findViewById(R.id.exp_viewPager);
        mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);
        mPageSelect = (CirclePageIndicator) findViewById(R.id.pageSelect);
        mPageSelect.setRadius(getResources().getDimension(R.dimen.mp_chat_expression_indicator_radius));
        mPageSelect.setPageColor(getResources().getColor(R.color.mp_chat_expression_indicator_un_select));
        mPageSelect.setFillColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
        mPageSelect.setStrokeWidth(getResources().getDimension(R.dimen.mp_chat_expression_indicator_stroke));
        mPageSelect.setStrokeColor(getResources().getColor(R.color.mp_chat_expression_indicator_select));
        mPageSelect.setFocusable(false);
        mPageSelect.setEnabled(false);
        mPageSelect.setClickable(true);
    }

    /**
     * Keeps the adapter for refresh, and attaches the indicator to the pager only after the pager
     * holds this adapter.
     */
    public void setAdapter(ExtendPageAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        mPageSelect.setViewPager(mViewPager);
    }

    /**
     * Before setAdapter only the indicator is notified; afterwards the adapter's
     * notifyDataSetChanged makes the pager rebuild every page, and the indicator is notified
     * second so its dots follow the new page count.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mPageSelect != null) {
            mPageSelect.notifyDataSetChanged();
        }
    }

}
