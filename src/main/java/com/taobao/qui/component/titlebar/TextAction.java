/*
 * Title bar action that shows a single-line text label in a TextView built on first request. Text,
 * size, color and listener are kept in fields and applied at build time; each setter also updates
 * the view when it already exists.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.qui.QUI;

public class TextAction extends Action {
    protected TextView textView;
    private String title;
    private int titleResId;
    /**
     * Size in the units that TextView.setTextSize(float) uses, which are scaled pixels.
     */
    private float titleSize = 16;
    private int color = CoTitleBar.ACTION_TEXT_COLOR;
    private View.OnClickListener onClickListener;

    public TextAction(String text) {
        this.title = text;
    }

    public void setTextColor(int color) {
        this.color = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }



    public void setTextSize(float textSize) {
        this.titleSize = textSize;
        if (textView != null) {
            textView.setTextSize(this.titleSize);
        }
    }

    public void setText(String text) {
        this.title = text;
        if (textView != null) {
            textView.setText(title);
        }
    }
    public View getView(){
        return textView;
    }

    protected View buildContentView(Context context) {
        if (textView == null) {
            textView = new TextView(context);

            ViewGroup.LayoutParams layoutParams;
            // Full parent height with no vertical padding lets Gravity.CENTER center the label in
            // the bar; side padding comes from the shared tablet and phone values.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            int leftPadding = QUI.dp2px(context, leftPadding(context));
            int rightPadding = QUI.dp2px(context, rightPadding(context));
            textView.setPadding(leftPadding, 0, rightPadding, 0);
            textView.setTextSize(this.titleSize);
            textView.setTextColor(this.color);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            // A label too wide for its space stays on one line and keeps its start and end, with
            // an ellipsis in the middle.
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // A non-null title wins; titleResId is used only when title is null and the id is
            // positive.
            if (this.title != null) {
                textView.setText(title);
            } else if (titleResId > 0) {
                textView.setText(titleResId);
            }

            if (onClickListener != null) {
                textView.setOnClickListener(this.onClickListener);
            }
            setResourceId(context);
        }
        return textView;
    }

    /**
     * Ignored until the view is built; from then on the visible flag is updated along with the
     * view.
     */
    protected void setVisible(boolean visible) {
        if (textView != null) {
            this.visible = visible;
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void setActionListener(View.OnClickListener actionListener) {
        this.onClickListener = actionListener;
        if (textView != null) {
            textView.setOnClickListener(this.onClickListener);
        }
    }


}
