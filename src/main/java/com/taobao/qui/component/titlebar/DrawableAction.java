/*
 * Title bar action that shows an image, from either a resource id or a Drawable, in an ImageView
 * built on first request. Setters store their value and also push it to the view once it exists,
 * so they can be called before or after the view is built.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.qui.QUI;

public class DrawableAction extends Action {
    int resId = -1;
    Drawable drawable;
    ImageView imageView;
    View.OnClickListener onClickListener;

    public DrawableAction(int resId) {
        this.resId = resId;
    }

    public DrawableAction(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
    public View getView(){
        return imageView;
    }

    protected View buildContentView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);

            int leftPadding = QUI.dp2px(context, leftPadding(context));
            int rightPadding = QUI.dp2px(context, rightPadding(context));
            int topPadding = QUI.dp2px(context, 8);
            int bottomPadding = QUI.dp2px(context, 8);
            int defaultHeightInt = QUI.isTabletDevice(context) ? 48 : 40;
            imageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            ViewGroup.LayoutParams layoutParams;
            int height = QUI.dp2px(context, defaultHeightInt);
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A positive resId wins over the drawable and leaves the width as WRAP_CONTENT; only
            // the drawable branch computes a width.
            if (resId > 0) {
                imageView.setImageResource(resId);
            } else if (drawable != null) {
                int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
                int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
                // A drawable without a positive intrinsic size, such as a plain color, keeps the
                // WRAP_CONTENT width.
                if (drawableIntrinsicHeight > 0 && drawableIntrinsicWidth > 0) {
                    //计算出按钮宽度 = (按钮高度 - Action的上下padding) * 图片实际的宽/高 + 左右的padding
                    int calculateHeight = height - topPadding - bottomPadding;
                    // The width keeps the image's aspect ratio inside the vertical padding. For
                    // example, a height of 120px with 24px top and bottom padding leaves 72; a
                    // 100x50 drawable then gives 72*100/50 = 144, plus 24+24 side padding = 192.
                    // Integer division truncates.
                    int calculateWidth = calculateHeight * drawableIntrinsicWidth / drawableIntrinsicHeight;
                    width = calculateWidth + leftPadding + rightPadding;
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageView.setImageDrawable(drawable);
            }

            layoutParams = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(onClickListener);
            // Runs after imageView is assigned, so the nested buildContentView returns this view
            // instead of building another.
            setResourceId(context);

        }
        return imageView;
    }

    /**
     * Before the view is built the call does nothing, and the visible flag keeps its value.
     */
    protected void setVisible(boolean visible) {
        if (imageView != null) {
            this.visible = visible;
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void setActionListener(View.OnClickListener actionListener) {
        this.onClickListener = actionListener;
        if (imageView != null) {
            imageView.setOnClickListener(this.onClickListener);
        }

    }
}
