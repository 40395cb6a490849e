package com.taobao.message.chat.component.messageflow.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The content layout of a message row: a tap on it goes to its OnWrapClickListener, with this
 * layout (and so its tag, the bound message) as the clicked view.
 */
public class ListenClickRelativeLayout extends RelativeLayout {

    public interface OnWrapClickListener {
        void onWarpClick(View v);
    }

    private OnWrapClickListener onWrapClickListener;

    public ListenClickRelativeLayout(Context context) {
        super(context);
    }

    public ListenClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnWrapClickListener(OnWrapClickListener listener) {
        onWrapClickListener = listener;
        if (listener == null) {
            setOnClickListener(null);
        } else {
            setOnClickListener(v -> {
                if (onWrapClickListener != null) {
                    onWrapClickListener.onWarpClick(v);
                }
            });
        }
    }
}
