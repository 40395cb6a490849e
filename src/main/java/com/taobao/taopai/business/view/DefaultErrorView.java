/*
 * Builds in code an error placeholder: a 68dp image, a hint text and a bordered retry label
 * stacked vertically and centred in the frame. initView creates the container and then adds image,
 * hint and retry label in their on-screen order. The retry label is a plain TextView; a caller
 * attaches the retry action through setRetryButtonClickListener.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.container.edit.util.DrawableFactory;

public class DefaultErrorView extends FrameLayout {

    /**
     * Created by initRetryButton during construction, so it is non-null whenever
     * setRetryButtonClickListener runs.
     */
    private TextView mRetryButton;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public void setRetryButtonClickListener(OnClickListener onClickListener) {
        mRetryButton.setOnClickListener(onClickListener);
    }

    private void initView() {
        LinearLayout container = initContainer();
        initImage(container);
        initHint(container);
        initRetryButton(container);
    }

    private LinearLayout initContainer() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with wrapped height and CENTER gravity, so the stack sits in the middle of
        // the frame.
        params.gravity = Gravity.CENTER;
        addView(linearLayout, params);
        return linearLayout;
    }

    private void initImage(LinearLayout container) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.tp_search_error);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A fixed 68dp square, converted to pixels, so the image takes the same space whatever
        // size the drawable has.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(getContext(), 68), DensityUtil2.dpToPx(getContext(), 68));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(imageView, params);
    }

    private void initHint(LinearLayout container) {
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.taopai_music_net_error));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        textView.setTextColor(Color.parseColor("#74798D"));
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 16dp gap separates the hint from the image above it.
        params.topMargin = DensityUtil2.dpToPx(getContext(), 16);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(textView, params);

    }

    private void initRetryButton(LinearLayout container) {
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(getResources().getString(R.string.taopai_refresh));
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);

        // The background comes from DrawableFactory.createStrokedRect, built from two dp sizes
        // converted to pixels and white, the same colour as the label text.
        mRetryButton.setBackground(DrawableFactory.createStrokedRect(DensityUtil2.dpToPx(getContext(), 16), DensityUtil2.dpToPx(getContext(), 1), Color.WHITE));

        // A fixed 100 by 32dp label with a 32dp gap above it, twice the gap between the image and
        // the hint.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(getContext(), 100), DensityUtil2.dpToPx(getContext(), 32));
        params.topMargin = DensityUtil2.dpToPx(getContext(), 32);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(mRetryButton, params);

    }

}
