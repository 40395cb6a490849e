/*
 * Dialog base that places its window at the bottom left or top right, then installs a
 * subclass-built content view stretched to at least the screen width. Touches outside the window
 * cancel it.
 */
package com.taobao.gardelix.framework.weex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taobao.gardelix.framework.R;

public abstract class PelreRixDynamicBasePopupWindow extends Dialog {
    protected Context mContext;

    public PelreRixDynamicBasePopupWindow(Context context) {
        this(context, R.style.tb_live_weex_dialog, false);
    }

    /**
     * 是否是从右边弹出
     * 否从底部
     */
    public PelreRixDynamicBasePopupWindow(Context context, int themeResId, boolean bPopFromRight) {
        super(context, themeResId);
        this.mContext = context;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (bPopFromRight) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        // lp is the window's own attributes object, modified in place; only gravity changes, and
        // width and height stay as they were.
        onWindowAttributesChanged(lp);
        View conentView = onCreateContentView();
        if (conentView != null){
            //最小宽度设为屏幕宽度，使内容铺满屏幕
            conentView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
        setContentView(conentView);
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreateContentView();
}
