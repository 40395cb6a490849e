/*
 * A RadioGroup that inserts divider lines around and between its radio buttons once it is laid
 * out. Styled attributes set the background, the line colors, whether the top and bottom lines
 * show, and the line margins. A global-layout listener, registered only while the group is
 * attached, rebuilds the lines whenever the child count changes. Otherwise the listener keeps each
 * line's visibility tied to the button below it. The margin setters take effect only after the
 * first rebuild has created the line views.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taobao.qui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 内部加包裹的 RadioGroup
 */
public class CoMenuRadioGroup extends RadioGroup {
    /**
     * This is the child count after the last rebuild, lines included. Because it starts at 0, a
     * group with no children never gets lines, while any children trigger a rebuild on the first
     * layout.
     */
    private int lastChildCount = 0;
    /**
     * Compared with the current gone count to decide whether line visibility must be synced.
     */
    private int lastGoneChildCount = 0;
    private int mDividerLineColor;
    private int mInnerDividerLineColor;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private int mBackgroundColor;
    private boolean mNeedTopLine;
    private boolean mNeedBottomLine;
    private int mTopLineLeftMargin;
    private int mBottomLineLeftMargin;
    private int mInnerLineLeftMargin;
    private int mInnerLineRightMargin;
    private View mTopLineView;
    private View mBottomLineView;
    /**
     * These are the lines placed before every button except the first. The list stays null until
     * the first rebuild, which is how the listener tells whether old lines must be removed.
     */
    private List<View> mInnerLineViews;
    public CoMenuRadioGroup(final Context context) {
        this(context, null);
    }


    public CoMenuRadioGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initDividerLines();
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoMenuRadioGroup,
                R.attr.CoMenuRadioGroupStyle, R.style.CoMenuRadioGroupTheme);

        // Each default is the field's initial value, so an attribute missing from the XML and both
        // style fallbacks reads as 0 or false.
        mBackgroundColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_background_color, mBackgroundColor);
        mDividerLineColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_divider_line_color, mDividerLineColor);
        mInnerDividerLineColor = typedArray.getColor(R.styleable.CoMenuRadioGroup_setting_radio_group_inner_divider_line_color, mInnerDividerLineColor);
        mNeedTopLine = typedArray.getBoolean(R.styleable.CoMenuRadioGroup_setting_radio_need_top_divider_line, mNeedTopLine);
        mNeedBottomLine = typedArray.getBoolean(R.styleable.CoMenuRadioGroup_setting_radio_need_bottom_divider_line, mNeedBottomLine);
        mTopLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_top_divider_line_left_margin, mTopLineLeftMargin);
        mBottomLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_bottom_divider_line_right_margin, mBottomLineLeftMargin);
        mInnerLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_left_margin, mInnerLineLeftMargin);
        mInnerLineRightMargin = typedArray.getDimensionPixelSize(R.styleable.CoMenuRadioGroup_setting_radio_inner_divider_line_right_margin, mInnerLineRightMargin);
        typedArray.recycle();
        setBackgroundColor(mBackgroundColor);
    }

    private void initDividerLines() {

        // Every line is created MATCH_PARENT wide and 1 px tall.
        final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, 1);

        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int childCount = getChildCount();

                // A different count means the children changed or this is the first pass, so the
                // line layout is rebuilt.
                if (lastChildCount != childCount) {
                    // Lines of an earlier pass are dropped, so only the buttons get new lines.
                    if (mInnerLineViews != null) {
                        removeView(mTopLineView);
                        removeView(mBottomLineView);
                        for (View view : mInnerLineViews) {
                            removeView(view);
                        }
                        childCount = getChildCount();
                    }
                    // Builds the order line, button, line, button, ..., line. Example: 3 buttons
                    // give 7 views: the top line, 3 buttons, 2 inner lines and the bottom line.
                    List<View> needAddChildViews = new ArrayList<>();
                    mInnerLineViews = new ArrayList<>();
                    for (int i = 0; i < childCount; i++) {
                        View lineView = new View(getContext());
                        lineView.setBackgroundColor(mDividerLineColor);
                        needAddChildViews.add(lineView);
                        needAddChildViews.add(getChildAt(i));
                        if (i > 0) {
                            mInnerLineViews.add(lineView);
                        }
                    }
                    View lineView = new View(getContext());
                    lineView.setBackgroundColor(mDividerLineColor);
                    needAddChildViews.add(lineView);

                    // The first and last entries of the list are always lines, so they become the
                    // top and bottom lines.
                    mTopLineView = needAddChildViews.get(0);
                    mBottomLineView = needAddChildViews.get(needAddChildViews.size() - 1);

                    for (View view : needAddChildViews) {
                        // Each button is detached and re-appended, so after the loop the children
                        // follow the interleaved order. The lines are new views and are added
                        // directly.
                        if (view instanceof RadioButton && view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                            addView(view);
                        } else {
                            addView(view, lp);
                        }
                    }

                    // Set to the new total child count, so the next layout sees no change. Adding
                    // a fourth button to the 7-child group makes 8 children, which triggers a
                    // rebuild to 9.
                    lastChildCount = needAddChildViews.size();

                    if (mNeedTopLine) {
                        mTopLineView.setVisibility(View.VISIBLE);
                    } else {
                        mTopLineView.setVisibility(View.GONE);
                    }
                    if (mNeedBottomLine) {
                        mBottomLineView.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLineView.setVisibility(View.GONE);
                    }
                    // Applies the configured margins now that the line views exist.
                    setTopLineLeftMargin(mTopLineLeftMargin);
                    setBottomLineLeftMargin(mBottomLineLeftMargin);
                    setInnerLineLeftMargin(mInnerLineLeftMargin, mInnerLineRightMargin);
                } else {
                    // When the count is unchanged, each button's visibility is copied to the view
                    // just before it, so hiding a button also hides the line above it. For the
                    // first button that view is the top line, whose visibility then follows the
                    // button rather than mNeedTopLine.
                    if (lastGoneChildCount != getGoneChildCount()) {
                        for (int i = 0; i < childCount; i++) {
                            View child = getChildAt(i);
                            if (i > 0 && child instanceof RadioButton) {
                                getChildAt(i - 1).setVisibility(child.getVisibility());
                            }
                        }
                    }
                }
            }

        };

    }

    /**
     * Does nothing until the first rebuild creates the top line; the cast holds because
     * LinearLayout params extend MarginLayoutParams.
     */
    public void setTopLineLeftMargin(int marginLeft) {
        if (mTopLineView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTopLineView.getLayoutParams();
            lp.leftMargin = marginLeft;
            mTopLineView.setLayoutParams(lp);
        }
    }

    public void setBottomLineLeftMargin(int marginLeft) {
        if (mBottomLineView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBottomLineView.getLayoutParams();
            lp.leftMargin = marginLeft;
            mBottomLineView.setLayoutParams(lp);
        }
    }

    /**
     * Applies both margins to every inner line, and does nothing before the first rebuild.
     */
    public void setInnerLineLeftMargin(int marginLeft, int marginRight) {
        if (mInnerLineViews != null) {
            for (View view : mInnerLineViews) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.rightMargin = marginRight;
                lp.leftMargin = marginLeft;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * The listener is added on attach and removed on detach, so it follows the view tree observer
     * of the current window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onGlobalLayoutListener != null)
            getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (onGlobalLayoutListener != null)
            getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }


    /**
     * Counts gone children of every kind, lines included, so hiding a line also changes this
     * count.
     */
    private int getGoneChildCount() {
        int count = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).getVisibility() == View.GONE) {
                count++;
            }
        }
        return count;
    }
}
