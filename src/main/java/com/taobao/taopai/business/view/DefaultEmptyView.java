/*
 * Builds in code a placeholder for an empty list: an image and a grey hint text stacked vertically
 * and centred in the frame. The constructor runs initView, which creates the container first and
 * then adds the image and then the hint into it, which is also their top-to-bottom order on
 * screen. setText replaces the default hint with the given text wrapped in double quotes.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;

public class DefaultEmptyView extends FrameLayout {

    private TextView mHintTv;
    private Button mRetryButton;

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setRetryButtonClickListener(OnClickListener onClickListener) {
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(onClickListener);
        }
    }

    private void initView() {
        LinearLayout container = initContainer();
        initImage(container);
        initHintText(container);
    }

    private LinearLayout initContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Full width with wrapped height and CENTER gravity, so the whole stack sits in the middle
        // of the frame.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(linearLayout, params);
        return linearLayout;
    }

    private void initImage(LinearLayout container) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.tp_search_empty);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_HORIZONTAL centres the wrap-content image within the full-width column.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView, params);
    }

    private void initHintText(LinearLayout container) {
        mHintTv = new TextView(getContext());
        mHintTv.setText(getResources().getString(R.string.taopai_music_empty));
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        mHintTv.setTextColor(Color.parseColor("#d1d1d0"));
        mHintTv.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 16dp gap, converted to pixels for the device density, separates the hint from the
        // image above it.
        params.topMargin = DensityUtil2.dpToPx(getContext(), 16);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mHintTv, params);

    }

    /**
     * mHintTv is created in the constructor, so this may be called any time after construction;
     * for example, text abc is shown as "abc" with the quotes.
     */
    public void setText(String text){
        mHintTv.setText("\"" + text +"\"");
    }
}
