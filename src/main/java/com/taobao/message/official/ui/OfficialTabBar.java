/*
 * A horizontal bar of fixed-width text tabs. Each tab is inflated from official_tab_view and holds
 * a text view and an indicator strip. Colors and sizes come from OfficialTabHeader attributes,
 * falling back to the field defaults. addTab fixes each tab's index when it is added. A click
 * first goes to the optional listener, which can consume it. Otherwise the tab becomes current and
 * onTabViewSelected restyles every child, giving the chosen one the selected color, size and
 * indicator. setCurrentTab applies the same restyling from code.
 */
package com.taobao.message.official.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.message.official.R;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class OfficialTabBar extends LinearLayout {

    /**
     * Colors are ARGB ints with full alpha. Sizes are passed to TextView.setTextSize and so are in
     * sp.
     */
    private int mSelectedColor = 0xFF111111;
    private int mNormalColor = 0xFF666666;
    private int mCurrentTab = 0;
    private int mSelectedSize = 18;
    private int mNormalSize = 16;
    private int mIndicatorColor = 0xFFFF5000;
    //是否支持显示消息个数、默认不显示
    private boolean isSupportShowNum = false;

    //tabbar是否支持重点(该tabbar下的所有无几需要反白显示)
    private boolean isBarFilterText = false;

    /**
     * Its size gives the next tab's index. It matches child positions only while every child is
     * added through addTab.
     */
    private List<String> texts;
    private OnTabClickListener mOnTabClickListener;

    public OfficialTabBar(Context context) {
        this(context, null);
    }

    public OfficialTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // The TypedArray must be recycled after reading, as it is below.
            TypedArray lTypedArray = context.obtainStyledAttributes(attrs, R.styleable.OfficialTabHeader, defStyle, 0);
            if (lTypedArray != null) {
                mSelectedColor = lTypedArray.getColor(R.styleable.OfficialTabHeader_officialtabSelectedTextColor,
                        mSelectedColor);
                mNormalColor = lTypedArray.getColor(R.styleable.OfficialTabHeader_officialtabTextColor,
                        mNormalColor);
                mSelectedSize = lTypedArray.getInt(R.styleable.OfficialTabHeader_officialtabSelectedTextSize,
                        mSelectedSize);
                mNormalSize = lTypedArray.getInt(R.styleable.OfficialTabHeader_officialtabTextSize,
                        mNormalSize);
                mIndicatorColor = lTypedArray.getColor(R.styleable.OfficialTabHeader_officialtabIndicatorColor,
                        mIndicatorColor);

                lTypedArray.recycle();
            }
        }
        // 4dp of horizontal padding on both sides, none vertically.
        int padding = DisplayUtil.dip2px(4);
        setPadding(padding, 0, padding, 0);
        texts = new ArrayList<>();
    }

    public void addTab(String keyText) {
        if (TextUtils.isEmpty(keyText)) {
            return;
        }
        // The index is taken before the add, so the first tab is 0, the second 1, and so on. Empty
        // text returns early and uses no index.
        final int tabIndex = texts.size();
        final View tabView = makeTabView(keyText);
        texts.add(keyText);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTabClickListener != null) {
                    // A listener returning true consumes the click: mCurrentTab and the styling
                    // stay unchanged.
                    if (mOnTabClickListener.onTabClick(view, tabIndex)) {
                        return;
                    }
                }
                mCurrentTab = tabIndex;

                onTabViewSelected(view);
            }
        });

        // Every tab is 56dp wide and fills the bar's height.
        LayoutParams lp = new LayoutParams(DisplayUtil.dip2px(56), ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tabView, lp);
    }

    protected View makeTabView(String keyText) {
        // Inflated with no parent, so the layout params set in addTab are the ones used.
        ViewGroup tabView = (ViewGroup) View.inflate(getContext(), R.layout.official_tab_view, null);
        TextView text = tabView.findViewById(R.id.tab_text);
        text.setTextSize(mNormalSize);
        text.setTextColor(mNormalColor);
        View indicator = tabView.findViewById(R.id.tab_indicator);
        // A transparent indicator is the unselected look. A new tab never looks selected until
        // chosen.
        indicator.setBackgroundColor(Color.TRANSPARENT);
        text.setText(keyText);
        return tabView;
    }


    /**
     * Every child must contain tab_text and tab_indicator, or the lookups below return null. A
     * null tabView leaves all styling untouched.
     */
    protected void onTabViewSelected(View tabView) {
        if (tabView == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView textView = child.findViewById(R.id.tab_text);
            View indicator = child.findViewById(R.id.tab_indicator);
            if (child == tabView) {
                textView.setTextColor(mSelectedColor);
                textView.setTextSize(mSelectedSize);
                indicator.setBackgroundColor(mIndicatorColor);
            } else {
                textView.setTextColor(mNormalColor);
                textView.setTextSize(mNormalSize);
                indicator.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setCurrentTab(int index) {
        // With 3 tabs, indexes -1 to 2 pass and 3 is ignored. For -1, getChildAt returns null, so
        // no restyling happens, yet mCurrentTab still becomes -1.
        if (index >= -1 && index <= getChildCount() - 1) {
            onTabViewSelected(getChildAt(index));
            mCurrentTab = index;
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Return true to consume the click and stop the default selection.
     */
    public interface OnTabClickListener {
        boolean onTabClick(View view, int index);
    }
}
