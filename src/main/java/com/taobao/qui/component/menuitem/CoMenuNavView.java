/*
 * Builds the whole view tree once in the constructor; after that the public setters only change
 * each piece's content, colour or visibility. Text and image pieces go through the two show
 * helpers, so putting content in shows a piece and clearing it hides it. The dividers are
 * CeDivider views, so their colour and left margin are set on the line itself rather than through
 * layout params. Setters can be called in any order, because each one touches only its own piece.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.qui.R;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * A settings row that leads somewhere: optional title, top divider, the row (icon or icon-font
 * glyph, text with an optional sub text, and on the right an icon, a glyph, a text and an
 * image), bottom divider and optional annotation text, in that child order. Optional pieces are
 * shown only while they have content.
 */
public class CoMenuNavView extends LinearLayout {

    /**
     * Each piece is created in the constructor and never replaced; the right-hand pieces sit in
     * the row in the order these fields are declared.
     */
    private final TextView mTitleTextView;
    private final CeDivider mTopLineView;
    private final CeIconFontTextView mIconTextView;
    private final ImageView mIconView;
    private final TextView mTextView;
    private final TextView mSubTextView;
    private final ImageView mRightTextLeftIconView;
    private final CeIconFontTextView mRightTextLeftIconTextView;
    private final TextView mRightTextView;
    private final ImageView mRightImageView;
    private final CeDivider mBottomLineView;
    private final TextView mAnnotationTextView;

    /** The left margin a divider gets when it is asked for one: the row's left padding. */
    private final int mLineLeftMargin;

    public CoMenuNavView(Context context) {
        this(context, null);
    }

    public CoMenuNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One 16dp value is the horizontal padding of the title, row and annotation and also the
        // divider's left margin, so a margined divider lines up with the row's padded content edge
        // (32px at density 2).
        int padding = dp2px(16);
        mLineLeftMargin = padding;

        mTitleTextView = text(13, Color.parseColor("#999999"));
        mTitleTextView.setPadding(padding, dp2px(12), padding, dp2px(6));
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTopLineView = new CeDivider(context);
        // The divider's height is 1 pixel, not 1dp, so it stays a hairline on any density.
        addView(mTopLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the row at least 48dp tall even when only the single-line main text is showing.
        row.setMinimumHeight(dp2px(48));
        row.setPadding(padding, dp2px(12), padding, dp2px(12));
        // Only the row gets the item background; the title and annotation keep whatever is behind
        // this view.
        row.setBackgroundColor(getResources().getColor(R.color.setting_item_background));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIconTextView = new CeIconFontTextView(context);
        mIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mIconTextView.setPadding(0, 0, dp2px(8), 0);
        row.addView(mIconTextView);
        mIconView = new ImageView(context);
        mIconView.setPadding(0, 0, dp2px(8), 0);
        row.addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Zero width with weight 1 lets the text column take whatever width the icons and
        // right-hand pieces leave, so a long main text ellipsizes instead of pushing the
        // right-hand pieces out.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTextView = text(15, Color.parseColor("#333333"));
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(mTextView);
        mSubTextView = text(12, Color.parseColor("#999999"));
        texts.addView(mSubTextView);

        mRightTextLeftIconView = new ImageView(context);
        row.addView(mRightTextLeftIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRightTextLeftIconTextView = new CeIconFontTextView(context);
        mRightTextLeftIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(mRightTextLeftIconTextView);
        mRightTextView = text(14, Color.parseColor("#999999"));
        mRightTextView.setPadding(dp2px(4), 0, dp2px(4), 0);
        row.addView(mRightTextView);
        mRightImageView = new ImageView(context);
        row.addView(mRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mBottomLineView = new CeDivider(context);
        addView(mBottomLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mAnnotationTextView = text(12, Color.parseColor("#999999"));
        mAnnotationTextView.setPadding(padding, dp2px(6), padding, dp2px(6));
        addView(mAnnotationTextView);

        // Only the optional pieces start hidden: the row, the main text and both dividers stay
        // visible until setNeedTopLine or setNeedBottomLine turns a line off.
        for (View piece : new View[] {mTitleTextView, mIconTextView, mIconView, mSubTextView, mRightTextLeftIconView,
                mRightTextLeftIconTextView, mRightTextView, mRightImageView, mAnnotationTextView}) {
            piece.setVisibility(GONE);
        }
    }

    /**
     * Creates the text view but does not add it; the caller places it.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    /** Shows the text in the view while it is not empty. */
    private static void show(TextView view, CharSequence text) {
        // GONE rather than INVISIBLE, so a cleared piece also gives up its space; for example,
        // setSubText("") collapses the text column back to the main line.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private static void show(ImageView view, Drawable drawable) {
        // A null drawable hides the image and frees its space in the row.
        view.setImageDrawable(drawable);
        view.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        show(mTitleTextView, text);
    }

    public void setText(CharSequence text) {
        // The main text does not use show, so an empty text leaves the view visible and the row
        // keeps its height.
        mTextView.setText(text);
    }

    public void setTextBold() {
        mTextView.setTypeface(null, Typeface.BOLD);
    }

    public void setSubText(CharSequence text) {
        show(mSubTextView, text);
    }

    public void setIconText(CharSequence text) {
        show(mIconTextView, text);
    }

    /** 0 (an item that sets no colour) keeps the current one. */
    public void setIconTextColor(int color) {
        if (color != 0) {
            mIconTextView.setTextColor(color);
        }
    }

    public void setIconDrawable(Drawable drawable) {
        show(mIconView, drawable);
    }

    public void setRightTextLeftIcon(Drawable drawable) {
        show(mRightTextLeftIconView, drawable);
    }

    public void setRightTextLeftIconText(CharSequence text) {
        show(mRightTextLeftIconTextView, text);
    }

    /** 0 (an item that sets no colour) keeps the current one. */
    public void setRightTextLeftIconTextColor(int color) {
        if (color != 0) {
            mRightTextLeftIconTextView.setTextColor(color);
        }
    }

    public void setRightText(CharSequence text) {
        show(mRightTextView, text);
    }

    public void setRightTextBackground(Drawable drawable) {
        // The background draws behind the right text including its 4dp side padding, so the
        // padding becomes the margin inside a badge-like drawable.
        mRightTextView.setBackgroundDrawable(drawable);
    }

    public void setRightImageDrawable(Drawable drawable) {
        // Does not change visibility: the right image starts hidden and appears only after
        // needShowRightImage(true), whether or not a drawable was set.
        mRightImageView.setImageDrawable(drawable);
    }

    public void needShowRightImage(boolean need) {
        mRightImageView.setVisibility(need ? VISIBLE : GONE);
    }

    public void setAnnotationText(CharSequence text) {
        show(mAnnotationTextView, text);
    }

    public void setTopLineColor(int color) {
        // CeDivider routes this colour to its paint, so only the drawn stretch between its margins
        // is coloured and the margin stays see-through.
        mTopLineView.setBackgroundColor(color);
    }

    public void setBottomLineColor(int color) {
        mBottomLineView.setBackgroundColor(color);
    }

    public void setNeedTopLine(boolean need) {
        mTopLineView.setVisibility(need ? VISIBLE : GONE);
    }

    public void setNeedBottomLine(boolean need) {
        mBottomLineView.setVisibility(need ? VISIBLE : GONE);
    }

    /** A line with the left margin starts under the row's text; without, it runs full width. */
    public void needTopLineLeftMargin(boolean need) {
        // Only the left side changes; the right margin is always reset to 0.
        mTopLineView.setMargin(need ? mLineLeftMargin : 0, 0);
    }

    public void needBottomLineLeftMargin(boolean need) {
        mBottomLineView.setMargin(need ? mLineLeftMargin : 0, 0);
    }

    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates, unlike QUI.dp2px, which rounds:
        // 12dp at density 2.625 is 31.5, giving 31 here but 32 there.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
