/*
 * Builds a vertical settings row entirely in code, with no inflated layout. From top to bottom it
 * holds an optional title, a top divider, a row containing single-line text to the left of a
 * right-aligned CheckBox, a bottom divider, and an optional annotation. Construction runs in a
 * fixed order: initDefaultAttrs seeds fallbacks, init reads styled attributes over them, and
 * initViews creates the children from the resulting fields. Each public setter updates the stored
 * field as well as the matching child, so the field and the view stay in step. Clicks are taken by
 * the CheckBox and reported with this view as the source.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;

/**
 * The children are added as title, top line, item row, bottom line, annotation. Unwanted parts are
 * hidden with GONE rather than left out, so the setters can show them later.
 */
public class CoMenuSwitchView extends LinearLayout {

    // 描述文本
    private CharSequence mDescText;
    private int mDescTextColor;
    private int mDescTextSize;
    /**
     * Despite the name, the four title margins are applied as padding inside the title TextView,
     * so they take up space only while the title is visible.
     */
    private int mDescTextMarginTop;
    private int mDescTextMarginBottom;
    private int mDescTextMarginLeft;
    private int mDescTextMarginRight;

    // 上下分割线
    private boolean mNeedTopLine;
    /**
     * These flags only choose whether the stored margin or 0 goes to the divider. The stored
     * margin values are kept either way.
     */
    private boolean mNeedTopLineLeftMargin;
    private boolean mNeedTopLineRightMargin;
    private int mTopLineColor;
    private int mTopLineHeight;
    private int mTopLineMarginLeft;
    private int mTopLineMarginRight;
    private boolean mNeedBottomLine;
    private boolean mNeedBottomLineLeftMargin;
    private boolean mNeedBottomLineRightMargin;
    private int mBottomLineColor;
    private int mBottomLineHeight;
    private int mBottomLineMarginLeft;
    private int mBottomLineMarginRight;

    // 整个Item的背景及Padding
    private int mItemHeight;
    private Drawable mItemBackgroundDrawable;
    private int mItemBackgroundColor;
    private int mItemPaddingLeft;
    private int mItemPaddingRight;
    private int mItemPaddingTop;
    private int mItemPaddingBottom;

    // 主要内容：TextView & CheckBox
    private CharSequence mText;
    private int mTextColor;
    private int mTextSize;
    private Drawable mSwitchDrawable;
    /**
     * Holds a pixel size or WRAP_CONTENT and is passed straight into the CheckBox's layout params.
     */
    private int mSwitchWidth;
    private int mSwitchHeight;
    private CharSequence mAnnotationText;
    private int mAnnotationTextSize;
    private int mAnnotationTextColor;
    /**
     * Like the title margins, the annotation margins are applied as padding on the annotation
     * TextView.
     */
    private int mAnnotationTextTopMargin;
    private int mAnnotationTextBottomMargin;
    private int mAnnotationTextLeftMargin;
    private int mAnnotationTextRightMargin;

    // 使用到的View
    private TextView mTitleTextView;
    private CeDivider mTopLineView;
    private CeDivider mBottomLineView;
    private TextView mTextView;
    /**
     * Receives the clicks for the whole row. Its id is the anchor for the text view's LEFT_OF
     * rule.
     */
    private CheckBox mSwitch;
    private TextView mAnnotationTextView;

    public CoMenuSwitchView(Context context) {
        this(context, null);
    }

    public CoMenuSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.CoMenuSwitchStyle);
    }

    /**
     * The order matters: init passes the fields as attribute fallbacks, so the defaults must exist
     * first, and initViews reads the fields that init fills in.
     */
    public CoMenuSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDefaultAttrs();
        init(context, attrs, defStyleAttr);
        initViews();
    }

    private void initDefaultAttrs() {
        // WRAP_CONTENT is used as the fallback, so an unset size attribute produces wrap-content
        // layout params rather than 0 px.
        mSwitchWidth = LayoutParams.WRAP_CONTENT;
        mSwitchHeight = LayoutParams.WRAP_CONTENT;
        mBottomLineHeight = 1;
        mTopLineHeight = 1;
        mItemHeight = LayoutParams.WRAP_CONTENT;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from the XML attributes, then the style in defStyleAttr, then
        // CoMenuSwitchTheme. Fields that have no seeded default fall back to 0, which means a
        // transparent color or a zero size.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoMenuSwitchView, defStyleAttr, R.style.CoMenuSwitchTheme);

        mDescText = array.getString(R.styleable.CoMenuSwitchView_setting_item_title_text);
        mDescTextColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_title_text_color, mDescTextColor);
        mDescTextSize = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_size, mDescTextSize);
        mDescTextMarginTop = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_top, mDescTextMarginTop);
        mDescTextMarginBottom = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_bottom, mDescTextMarginBottom);
        mDescTextMarginLeft = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_left, mDescTextMarginLeft);
        mDescTextMarginRight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_title_text_margin_right, mDescTextMarginRight);

        mNeedTopLine = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line, mNeedTopLine);
        mNeedTopLineLeftMargin = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line_left_margin, mNeedTopLineLeftMargin);
        mNeedTopLineRightMargin = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_top_line_right_margin, mNeedTopLineRightMargin);
        mTopLineColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_top_line_color, mTopLineColor);
        // Here the fallback is mBottomLineHeight. It still holds 1 from initDefaultAttrs at this
        // point, so an unset top-line height gives 1 px.
        mTopLineHeight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_height, mBottomLineHeight);
        mTopLineMarginLeft = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_left_margin, mTopLineMarginLeft);
        mTopLineMarginRight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_top_line_right_margin, mTopLineMarginRight);

        mNeedBottomLine = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line, mNeedBottomLine);
        mNeedBottomLineLeftMargin = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line_left_margin, mNeedBottomLineLeftMargin);
        mNeedBottomLineRightMargin = array.getBoolean(R.styleable.CoMenuSwitchView_setting_item_need_bottom_line_right_margin, mNeedBottomLineRightMargin);
        mBottomLineColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_bottom_line_color, mBottomLineColor);
        mBottomLineHeight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_height, mBottomLineHeight);
        mBottomLineMarginLeft = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_left_margin, mBottomLineMarginLeft);
        mBottomLineMarginRight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_bottom_line_right_margin, mBottomLineMarginRight);

        mItemHeight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_height, mItemHeight);
        // This is null when the attribute is absent. That null later reaches
        // setBackgroundDrawable, leaving the row without a background.
        mItemBackgroundDrawable = array.getDrawable(R.styleable.CoMenuSwitchView_setting_item_background);
        mItemBackgroundColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_background_color, getResources().getColor(R.color.setting_item_background));
        mItemPaddingLeft = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_left, mItemPaddingLeft);
        mItemPaddingRight = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_right, mItemPaddingRight);
        // The top and bottom padding fall back to a literal 0 rather than to the fields.
        mItemPaddingTop = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_top, 0);
        mItemPaddingBottom = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_padding_bottom, 0);

        mText = array.getString(R.styleable.CoMenuSwitchView_setting_item_text);
        mTextColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_text_color, mTextColor);
        mTextSize = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_text_size, mTextSize);

        mSwitchDrawable = array.getDrawable(R.styleable.CoMenuSwitchView_setting_item_switch_drawable);
        // getDimensionPixelOffset truncates toward zero instead of rounding. It returns the
        // WRAP_CONTENT fallback when the attribute is absent.
        mSwitchWidth = array.getDimensionPixelOffset(R.styleable.CoMenuSwitchView_setting_item_switch_width, mSwitchWidth);
        mSwitchHeight = array.getDimensionPixelOffset(R.styleable.CoMenuSwitchView_setting_item_switch_height, mSwitchHeight);

        mAnnotationText = array.getString(R.styleable.CoMenuSwitchView_setting_item_annotation_text);
        mAnnotationTextSize = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_size, mAnnotationTextSize);
        mAnnotationTextColor = array.getColor(R.styleable.CoMenuSwitchView_setting_item_annotation_text_color, mAnnotationTextColor);
        mAnnotationTextTopMargin = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_top, mAnnotationTextTopMargin);
        mAnnotationTextBottomMargin = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_bottom, mAnnotationTextBottomMargin);
        mAnnotationTextLeftMargin = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_left, mAnnotationTextLeftMargin);
        mAnnotationTextRightMargin = array.getDimensionPixelSize(R.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_right, mAnnotationTextRightMargin);

        // Recycling returns the array to the pool, so every read must come before this call.
        array.recycle();
    }

    /**
     * Children are created once here and are never removed. Later changes only alter their
     * properties or visibility.
     */
    private void initViews() {
        // 设置垂直布局
        setOrientation(VERTICAL);

        // 描述文字
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(mDescText);
        mTitleTextView.setTextColor(mDescTextColor);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDescTextSize);
        LinearLayout.LayoutParams titleTvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTitleTextView.setPadding(mDescTextMarginLeft,
                mDescTextMarginTop,
                mDescTextMarginRight,
                mDescTextMarginBottom);
        addView(mTitleTextView, titleTvParams);
        // Null or empty text hides the title so it takes up no height.
        if (!TextUtils.isEmpty(mDescText)) {
            mTitleTextView.setVisibility(VISIBLE);
        } else {
            mTitleTextView.setVisibility(GONE);
        }

        // 上分割线
        mTopLineView = new CeDivider(getContext());
        mTopLineView.setBackgroundColor(mTopLineColor);
        // With the flag false the divider gets 0 on that side, while the field keeps the attribute
        // value for needTopLineLeftMargin and needTopLineRightMargin to reapply.
        mTopLineView.setMargin(mNeedTopLineLeftMargin ? mTopLineMarginLeft : 0, mNeedTopLineRightMargin ? mTopLineMarginRight : 0);
        // The divider's thickness is its layout height in pixels, 1 px by default.
        ViewGroup.MarginLayoutParams topLineParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, mTopLineHeight);
        addView(mTopLineView, topLineParams);
        if (mNeedTopLine) {
            mTopLineView.setVisibility(VISIBLE);
        } else {
            mTopLineView.setVisibility(GONE);
        }

        // 中间Item View
        RelativeLayout itemLayout = new RelativeLayout(getContext());
        // The row height is a pixel value from the attribute, or WRAP_CONTENT when the attribute
        // is unset.
        LinearLayout.LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);

        // 设置Item View的背景颜色 or 背景image
        itemLayout.setBackgroundDrawable(mItemBackgroundDrawable);
        // The item padding goes on the row container, so it insets both the text and the switch.
        itemLayout.setPadding(mItemPaddingLeft, mItemPaddingTop,
                mItemPaddingRight, mItemPaddingBottom);
        addView(itemLayout, itemLayoutParams);
        itemLayout.setVerticalGravity(RelativeLayout.CENTER_VERTICAL);

        // 主要内容：TextView部分
        mTextView = new TextView(getContext());
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTextView.setText(mText);
        // A single line with an end ellipsis keeps long text from wrapping under the switch.
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
        // A MATCH_PARENT width combined with LEFT_OF lets the text fill the space up to the
        // switch's left edge. RelativeLayout resolves the id at layout time, so adding the switch
        // afterwards works.
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // TextView在RelativeLayout中位于CheckBox的左边
        tvParams.addRule(RelativeLayout.LEFT_OF, R.id.setting_item_switch);
        itemLayout.addView(mTextView, tvParams);

        // 主要内容：CheckBox部分
        mSwitch = new CheckBox(getContext());
        // Without this id the LEFT_OF rule would have no anchor, and the text could span the full
        // row.
        mSwitch.setId(R.id.setting_item_switch);
        mSwitch.setButtonDrawable(mSwitchDrawable);
        // The sizes come from the attributes, or WRAP_CONTENT when they are unset.
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(mSwitchWidth, mSwitchHeight);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
        itemLayout.addView(mSwitch, switchParams);

        // 下分割线
        mBottomLineView = new CeDivider(getContext());
        mBottomLineView.setBackgroundColor(mBottomLineColor);
        mBottomLineView.setMargin(mNeedBottomLineLeftMargin ? mBottomLineMarginLeft : 0, mNeedBottomLineRightMargin ? mBottomLineMarginRight : 0);
        ViewGroup.MarginLayoutParams bottomLineParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, mBottomLineHeight);
        addView(mBottomLineView, bottomLineParams);
        if (mNeedBottomLine) {
            mBottomLineView.setVisibility(VISIBLE);
        } else {
            mBottomLineView.setVisibility(GONE);
        }

        // Note部分
        mAnnotationTextView = new TextView(getContext());
        mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnnotationTextSize);
        mAnnotationTextView.setTextColor(mAnnotationTextColor);
        mAnnotationTextView.setPadding(mAnnotationTextLeftMargin, mAnnotationTextTopMargin, mAnnotationTextRightMargin, mAnnotationTextBottomMargin);
        // With no params given, a vertical LinearLayout supplies match-parent width and
        // wrap-content height.
        addView(mAnnotationTextView);
        // The text is set only when it is non-empty. An empty value just hides the view.
        if (TextUtils.isEmpty(mAnnotationText)) {
            mAnnotationTextView.setVisibility(GONE);
        } else {
            mAnnotationTextView.setText(mAnnotationText);
            mAnnotationTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * super is not called, so the layout itself never gets this listener. Only the CheckBox does,
     * and it passes CoMenuSwitchView.this as the clicked view. The tag under that key is copied
     * once, at call time. View.setOnClickListener makes a non-clickable view clickable again, so
     * the switch ends up clickable after this method. A null listener still installs a wrapper,
     * which does nothing.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // 点击由CheckBox接收，回调时传入本View
        if (mSwitch != null) {
            mSwitch.setTag(1385469223, getTag(1385469223));
            mSwitch.setClickable(false);
            mSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(CoMenuSwitchView.this);
                    }
                }
            });
        }
    }

    /**
     * 返回checkbox的状态
     */
    public boolean isChecked() {
        // Returns false before the switch has been created.
        if (mSwitch != null) {
            return mSwitch.isChecked();
        } else {
            return false;
        }
    }

    /**
     * 设置checkbox的状态
     *
     * @param enabled 是否选中
     */
    public void setChecked(boolean enabled) {
        if (mSwitch != null) {
            mSwitch.setChecked(enabled);
        }
    }

    /**
     * 设置描述文字的文案
     *
     * @param text 描述文字文案
     */
    public void setTitleText(CharSequence text) {
        // The field is updated even when the view is missing. Empty text hides the title but
        // leaves its old text in place.
        mDescText = text;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(text)) {
                mTitleTextView.setText(text);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置描述文字的大小
     */
    public void setTitleTextSize(int size) {
        // The field stores pixels, while the view gets sp through setTextSize(int), so both give
        // the same size. For example, 14 at a scaled density of 2 gives a field of 28 and a view
        // of 28 px.
        mDescTextSize = sp2px(size);
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(size);
        }
    }

    public void setTitleTextColor(int color) {
        mDescTextColor = color;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    /**
     * 设置中间TextView的文案
     *
     * @param text 文案
     */
    public void setText(CharSequence text) {
        // Null or empty text changes neither the view's text nor its visibility, so the previous
        // text stays on screen.
        mText = text;
        if (mTextView != null) {
            if (!TextUtils.isEmpty(text)) {
                mTextView.setText(text);
                mTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置中间TextView的大小
     */
    public void setTextSize(int size) {
        // The field is converted to pixels, and the view's setTextSize(int) treats the value as
        // sp, so both describe the same size.
        mTextSize = sp2px(size);
        if (mTextView != null) {
            mTextView.setTextSize(size);
        }
    }

    /**
     * 设置中间TextView的颜色
     */
    public void setTextColor(int color) {
        mTextColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    /**
     * 设置中间TextView的加粗
     */
    public void setTextBold() {
        if (mTextView != null) {
            // A null typeface with BOLD gives the default family in bold. No method here switches
            // it back.
            mTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * 设置CheckBox的drawable
     */
    public void setButtonDrawable(Drawable drawable) {
        if (mSwitch != null) {
            mSwitch.setButtonDrawable(drawable);
        }
    }

    /**
     * 设置CheckBox的图片的rs id
     */
    public void setButtonDrawable(int resId) {
        if (mSwitch != null) {
            // getDrawable throws Resources.NotFoundException when resId does not name a drawable.
            mSwitch.setButtonDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * 动态设置是否需要上分割线
     */
    public void setNeedTopLine(boolean needTopLine) {
        // There is no null check here. The divider always exists, because the constructor runs
        // initViews before any caller can reach this method.
        mNeedTopLine = needTopLine;
        if (needTopLine) {
            mTopLineView.setVisibility(VISIBLE);
        } else {
            mTopLineView.setVisibility(GONE);
        }
    }

    /**
     * 动态设置是否需要下分割线
     */
    public void setNeedBottomLine(boolean needBottomLine) {
        mNeedBottomLine = needBottomLine;
        if (needBottomLine) {
            mBottomLineView.setVisibility(VISIBLE);
        } else {
            mBottomLineView.setVisibility(GONE);
        }
    }

    /**
     * 设置上分割线的颜色
     */
    public void setTopLineColor(int color) {
        mTopLineColor = color;
        if (mTopLineView != null) {
            mTopLineView.setBackgroundColor(color);
        }
    }

    /**
     * 设置下分割线的颜色
     */
    public void setBottomLineColor(int color) {
        mBottomLineColor = color;
        if (mBottomLineView != null) {
            mBottomLineView.setBackgroundColor(color);
        }
    }

    /**
     * 设置上分割线的右边距
     */
    public void setTopLineMarginRight(int margin) {
        mTopLineMarginRight = margin;
        if (mTopLineView != null) {
            // setMargin takes both sides, so the stored left margin is passed along.
            mTopLineView.setMargin(mTopLineMarginLeft, margin);
        }
    }

    /**
     * 设置上分割线的左边距
     */
    public void setTopLineMarginLeft(int margin) {
        mTopLineMarginLeft = margin;
        if (mTopLineView != null) {
            // Keeps the stored right margin, for the same reason.
            mTopLineView.setMargin(margin, mTopLineMarginRight);
        }
    }

    /**
     * 设置下分割线的右边距
     */
    public void setBottomLineMarginRight(int margin) {
        mBottomLineMarginRight = margin;
        if (mBottomLineView != null) {
            // Keeps the bottom line's stored left margin.
            mBottomLineView.setMargin(mBottomLineMarginLeft, margin);
        }
    }

    /**
     * 设置下分割线的左边距
     */
    public void setBottomLineMarginLeft(int margin) {
        mBottomLineMarginLeft = margin;
        if (mBottomLineView != null) {
            // Keeps the bottom line's stored right margin.
            mBottomLineView.setMargin(margin, mBottomLineMarginRight);
        }
    }

    /**
     * 设置上分割线是否需要左边距
     */
    public void needTopLineLeftMargin(boolean need) {
        // Passing false calls setTopLineMarginLeft(0), which also sets the stored margin to 0, so
        // a later true applies 0. Example: the attribute is 16 and the flag attribute is false, so
        // the divider shows 0 while the field holds 16. Calling true applies 16. Calling false and
        // then true applies 0.
        if (need) {
            setTopLineMarginLeft(mTopLineMarginLeft);
        } else {
            setTopLineMarginLeft(0);
        }
    }

    /**
     * 设置上分割线是否需要右边距
     */
    public void needTopLineRightMargin(boolean need) {
        // Follows the same rule as needTopLineLeftMargin: false overwrites the stored right margin
        // with 0.
        if (need) {
            setTopLineMarginRight(mTopLineMarginRight);
        } else {
            setTopLineMarginRight(0);
        }
    }

    /**
     * 设置下分割线是否需要左边距
     */
    public void needBottomLineLeftMargin(boolean need) {
        // Passing false sets the stored bottom left margin to 0, so re-enabling it restores
        // nothing unless the margin is set again.
        if (need) {
            setBottomLineMarginLeft(mBottomLineMarginLeft);
        } else {
            setBottomLineMarginLeft(0);
        }
    }

    /**
     * 设置下分割线是否需要右边距
     */
    public void needBottomLineRightMargin(boolean need) {
        // Passing false sets the stored bottom right margin to 0, just as the other three toggles
        // do.
        if (need) {
            setBottomLineMarginRight(mBottomLineMarginRight);
        } else {
            setBottomLineMarginRight(0);
        }
    }

    /**
     * Empty text hides the annotation. Its previous text stays in the view but is not shown.
     */
    public void setAnnotationText(CharSequence annotationText) {
        mAnnotationText = annotationText;
        if (mAnnotationTextView != null) {
            if (TextUtils.isEmpty(annotationText)) {
                mAnnotationTextView.setVisibility(GONE);
            } else {
                mAnnotationTextView.setText(mAnnotationText);
                mAnnotationTextView.setVisibility(VISIBLE);
            }
        }
    }

    public void setAnnotationTextSize(int size) {
        // Unlike setTextSize, the converted pixel value is applied here in PX units, so the field
        // and the view use the same number.
        mAnnotationTextSize = sp2px(size);
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnnotationTextSize);
        }
    }

    public void setAnnotationTextColor(int color) {
        mAnnotationTextColor = color;
        if (mAnnotationTextView != null) {
            mAnnotationTextView.setTextColor(mAnnotationTextColor);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // This dereferences mSwitch without a check, so it relies on initViews having already run.
        mSwitch.setClickable(clickable);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Uses the display's scaled density and truncates toward zero. For example, 15 sp at a scaled
     * density of 2.75 gives 41.25, which becomes 41 px.
     */
    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

}
