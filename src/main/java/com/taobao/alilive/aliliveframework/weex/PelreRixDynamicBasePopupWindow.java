/*
 * A Dialog base that anchors its window top-right when bPopFromRight is set and bottom-left
 * otherwise. Its content comes from the subclass hook onCreateContentView, and it closes on a
 * touch outside.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.alilive.aliliveframework.R;

/**
 * 弹层基类
 */
public abstract class PelreRixDynamicBasePopupWindow extends Dialog {

    protected Context mContext;

    public PelreRixDynamicBasePopupWindow(Context context) {
        this(context, R.style.tb_live_weex_dialog, false);
    }

    public PelreRixDynamicBasePopupWindow(Context context, int style, boolean bPopFromRight) {
        super(context, style);
        mContext = context;
        Window wd = getWindow();
        WindowManager.LayoutParams localLayoutParams = wd.getAttributes();
        if (bPopFromRight) {
            localLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else {
            localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        onWindowAttributesChanged(localLayoutParams);

        // The hook runs inside this constructor, before subclass field initialisers; mContext is
        // already set above, so subclasses may use it.
        View contentView = onCreateContentView();
        if (contentView != null) {
            // The content is at least as wide as the screen, for example 1080 pixels on a display
            // 1080 pixels wide.
            contentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(contentView);

        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();
}
