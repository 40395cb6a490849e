/*
 * Dialog base that places its window in the top-right or bottom-left corner and stretches its
 * content to screen width. The subclass supplies the content view from inside this constructor.
 * Subclass field initializers therefore have not run yet when onCreateContentView is called.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taobao.live4anchor.R;

public abstract class PelreRixDynamicBasePopupWindow extends Dialog {

    protected Context mContext;

    public PelreRixDynamicBasePopupWindow(Context context) {
        // Uses the library dialog style and bottom-left placement.
        this(context, R.style.tb_live_weex_dialog, false);
    }

    public PelreRixDynamicBasePopupWindow(Context context, int theme, boolean bPopFromRight) {
        super(context, theme);
        mContext = context;

        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        if (bPopFromRight) {
            localLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        } else {
            localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        }
        onWindowAttributesChanged(localLayoutParams);

        View view = onCreateContentView();
        if (view != null) {
            // Sets a minimum width of the full display width in pixels, so the content spans the
            // screen horizontally.
            view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();
}
