/*
 * Draws one banner row: a RelativeLayout cluster of an icon-font label, a 40x18dp fans-level image
 * and a 20dp VIP image, followed by 14sp content text capped at five lines. All three leading
 * elements start hidden. setFansIcon and setIcon show their image only for a non-null drawable,
 * while setIconFontTextView always shows the label. reset hides all three again but leaves the
 * content text as it is. RoomTopViewSwitch holds two of these, rewrites one per message, and calls
 * reset after fading one out.
 */
package com.pelrerix.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrerix.comments.factory.IconFontTextViewFactory;

public class RoomTopView extends LinearLayout {

    private TextView mTextViewContent;
    private ImageView mImageView;
    private ImageView mImageViewFans;
    private RelativeLayout mRelativeLayout;
    private TextView mIconFontTextView;

    public RoomTopView(Context context) {
        super(context);
        init();
    }


    private void init() {

        // This is only the default background; RoomTopViewSwitch.updateInfo replaces it with the
        // caller's drawable, including null.
        setBackgroundDrawable((getResources().getDrawable(R.drawable.tbc_taolive_chat_msg_trade_bg)));

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 2), DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 2));

        mRelativeLayout = new RelativeLayout(getContext());
        mIconFontTextView =IconFontTextViewFactory.createIconFontTextView(getContext());
        // Falls back to a plain TextView when the factory returns null, so later calls on this
        // field never meet null.
        mIconFontTextView = mIconFontTextView == null ? new TextView(getContext()) : mIconFontTextView;
        mIconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mIconFontTextView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParamsFontIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Neither the icon-font label nor the fans image has a horizontal rule, so both sit at the
        // left edge of the RelativeLayout and can overlap.
        layoutParamsFontIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        mRelativeLayout.addView(mIconFontTextView, layoutParamsFontIcon);

        mImageViewFans = new ImageView(getContext());
        // This id is the anchor for the VIP image's RIGHT_OF rule.
        mImageViewFans.setId(R.id.chat_top_fanslevel);
        mImageViewFans.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParamsFansLevel = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 18));
        layoutParamsFansLevel.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParamsFansLevel.rightMargin = DensityUtil.dip2px(getContext(), 2);
        mRelativeLayout.addView(mImageViewFans, layoutParamsFansLevel);

        mImageView = new ImageView(getContext());
        mImageView.setVisibility(View.GONE);

        int sizeVip = DensityUtil.dip2px(getContext(), 20);
        RelativeLayout.LayoutParams layoutParamsVip = new RelativeLayout.LayoutParams(sizeVip, sizeVip);
        layoutParamsVip.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places the VIP icon just right of the fans-level image, 2dp before the content text.
        layoutParamsVip.addRule(RelativeLayout.RIGHT_OF, R.id.chat_top_fanslevel);
        layoutParamsVip.rightMargin = DensityUtil.dip2px(getContext(), 2);
        mRelativeLayout.addView(mImageView, layoutParamsVip);

        // The cluster wraps its content, so the text follows directly after whichever icons are
        // visible.
        addView(mRelativeLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextViewContent = new TextView(getContext());
        mTextViewContent.setMaxLines(5);
        mTextViewContent.setEllipsize(TextUtils.TruncateAt.END);
        mTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTextViewContent, layoutParams);

    }

    /**
     * Only visibility is cleared; drawables and text stay until they are overwritten.
     */
    public void reset() {
        mImageViewFans.setVisibility(GONE);
        mImageView.setVisibility(GONE);
        mIconFontTextView.setVisibility(GONE);
    }

    public void setFansIcon(Drawable drawable) {
        mImageViewFans.setImageDrawable(drawable);
        // A null drawable both clears the image and hides the view, so an unused slot takes no
        // space.
        mImageViewFans.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setIcon(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setIconFontTextView(int color, String text) {
        // Shown for any text, including empty text; RoomTopViewSwitch calls this only when the
        // text is non-empty.
        mIconFontTextView.setVisibility(View.VISIBLE);
        mIconFontTextView.setTextColor(color);
        mIconFontTextView.setText(text);
    }

    public void setContentTextView(int color, String text) {
        mTextViewContent.setTextColor(color);
        mTextViewContent.setText(text);
    }

    /**
     * Exposes the content TextView so callers can style it beyond color and text.
     */
    public TextView getTextView() {
        return mTextViewContent;
    }

}
